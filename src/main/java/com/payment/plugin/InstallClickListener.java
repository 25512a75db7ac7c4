/*
 * Confirm action for the install prompt: it runs BestpayLauncher.installApk with the bundled
 * BestpayClient.apk asset and shows a long toast when that returns false.
 */
package com.payment.plugin;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

class InstallClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	InstallClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!BestpayLauncher.installApk(context, "BestpayClient.apk")) {
			Toast.makeText(context, "安装失败", Toast.LENGTH_LONG).show();
		}
	}
}
