/*
 * Cancel button of the call dialog: it only dismisses the dialog, and no number is dialled.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.DialogInterface;

/** Cancel of the "call the business?" dialog. */
class CallCancelListener implements DialogInterface.OnClickListener {
	private final OrderActivity activity;

	CallCancelListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
