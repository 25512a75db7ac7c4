/*
 * Negative button of UpdateListener's no-Wi-Fi dialog: it only closes the dialog, and its stored
 * listener is not used.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.DialogInterface;

/**
 * 取消更新事件监听器
 */
class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdateListener listener;
	
	UpdateCancelListener(UpdateListener updateListener){
		this.listener = updateListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();		
	}
}
