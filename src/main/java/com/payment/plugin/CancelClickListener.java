/*
 * Cancel action for the install prompt; it does nothing, so the dialog simply closes.
 */
package com.payment.plugin;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
