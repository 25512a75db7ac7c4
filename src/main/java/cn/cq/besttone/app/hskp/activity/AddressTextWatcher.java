/*
 * Marks the order address as newly typed on every edit of the detail field. newAddress rebuilds
 * addressView from the district field and the detail field, sets isNew and deselects any
 * saved-address row, dropping the activity's currAddressItem; AddressFocusListener runs the same
 * step on focus.
 */
package cn.cq.besttone.app.hskp.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing a detail makes the address a new one: the district and the detail. */
class AddressTextWatcher implements TextWatcher {
	private final OrderConfirmAddressSetActivity activity;

	AddressTextWatcher(OrderConfirmAddressSetActivity activity) {
		this.activity = activity;
	}

	/** The address shown becomes the district and the typed detail, a new address. */
	static void newAddress(OrderConfirmAddressSetActivity activity) {
		// The two parts are joined with no separator, and only the detail is trimmed: a district
		// "A" and a detail " 12 Road " give "A12 Road".
		activity.addressView.setText(activity.areaEditTextView.getText().toString()
				+ activity.addressEditTextView.getText().toString().trim());
		activity.isNew = true;
		if (activity.currAddressItem != null) {
			activity.currAddressItem.view.setSelected(false);
			activity.currAddressItem = null;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		newAddress(activity);
	}
}
