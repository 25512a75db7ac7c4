/*
 * Opens the dialler with the business's number when OK is pressed in the call dialog.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** OK of the "call the business?" dialog: opens the dialler with the business's number. */
class CallConfirmListener implements DialogInterface.OnClickListener {
	private final OrderActivity activity;

	CallConfirmListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The number is read at the moment of the tap, so the current text of contactPhoneView is
		// what gets dialled.
		String phone = activity.contactPhoneView.getText().toString().trim();
		// ACTION_DIAL only fills in the dialler; the user still places the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
