/*
 * Shows the membership screen with a fixed title and routes taps from it. The layout must wire its
 * clickable views to onClick and its back control to doGoBack, since neither is set up in code. A
 * tap on the score view opens HowToGetScoreActivity.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;

public class BecomeMemberActivity extends Activity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_member);
        initTitle();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Ids other than the score view fall through and do nothing.
        switch (v.getId()) {
        case R.id.integral_aty_get_score_tv:
            intent = new Intent(this, HowToGetScoreActivity.class);
            startActivity(intent);
            break;
        }

    }

    private void initTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("成为会员");
    }

    public void doGoBack(View v) {
        finish();
    }
}
