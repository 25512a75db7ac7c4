/*
 * Static page that shows the score rules layout under the title 积分规则; the title-bar back button
 * finishes it.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;

public class HowToGetScoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_how_to_get_score);

		initTitle();
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("积分规则");
	}

	/**
	 * Public with a single View parameter, the signature an android:onClick handler needs.
	 */
	public void doGoBack(View v) {
		finish();
	}

}
