/*
 * Focus listener for the address detail field: gaining focus turns the shown address into a new
 * one through AddressTextWatcher.newAddress, and losing focus does nothing.
 */
package cn.cq.besttone.app.hskp.activity;

import android.view.View;

/** Going into the detail field makes the address a new one. */
class AddressFocusListener implements View.OnFocusChangeListener {
	private final OrderConfirmAddressSetActivity activity;

	AddressFocusListener(OrderConfirmAddressSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			AddressTextWatcher.newAddress(activity);
		}
	}
}
