/*
 * Shows a dialog with the launching intent's "message" extra and two buttons, handled by
 * NotificationLoginClick and NotificationCloseClick, which receive this activity.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * 通知消息提醒页面
 */
public class NotificationActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String msg = extras.getString("message");
        // Since cancelable is false, back or outside taps cannot dismiss the dialog; the user must
        // choose a button.
        new AlertDialog.Builder(this) .setTitle("提醒")
        						   .setMessage(msg) .setPositiveButton("打开易家政",new NotificationLoginClick(this))
                         		   .setNegativeButton("关闭",new NotificationCloseClick(this))  
                         		   .setCancelable(false) .create() .show();
	}
}
