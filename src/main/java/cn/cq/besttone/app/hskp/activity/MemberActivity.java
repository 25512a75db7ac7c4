/*
 * Shows the member detail layout titled 会员详情; a click from the view with id
 * integral_aty_get_score_tv opens HowToGetScoreActivity, and doGoBack finishes the screen.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;

/**
 * 会员详情界面
 * 
 */
public class MemberActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_member_detail);

		initTitle();
	}

	@Override
	public void onClick(View v) {
		// Only that id is handled; clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.integral_aty_get_score_tv:// 跳转到积分的规则页面
			Intent intent = new Intent(MemberActivity.this,
					HowToGetScoreActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("会员详情");
	}

	public void doGoBack(View v) {
		finish();
	}

}
