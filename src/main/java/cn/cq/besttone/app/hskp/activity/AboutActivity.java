/*
 * Shows the static about screen: the activity only inflates its layout and keeps no state of its
 * own.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.cq.besttone.app.hskp.R;

/**
 * 关于页面
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
