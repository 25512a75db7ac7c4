/*
 * Cancel button of the cancel-order dialog: it dismisses the dialog, and no request is sent.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.DialogInterface;

/** Cancel of the "cancel this order?" dialog: the order stays. */
class KeepOrderListener implements DialogInterface.OnClickListener {
	private final OrderActivity activity;

	KeepOrderListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
