/*
 * Watches the number field and, on every edit, makes the typed number the chosen phone. newPhone
 * is shared with the focus listener, so both paths set the same state.
 */
package cn.cq.besttone.app.hskp.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing a number makes the phone a new one. */
class PhoneTextWatcher implements TextWatcher {
	private final OrderConfirmPhoneSetActivity activity;

	PhoneTextWatcher(OrderConfirmPhoneSetActivity activity) {
		this.activity = activity;
	}

	/** The phone shown becomes the typed number, a new phone. */
	static void newPhone(OrderConfirmPhoneSetActivity activity) {
		// The shown phone is the trimmed text, so surrounding spaces never reach phoneView.
		activity.phoneView.setText(activity.phoneEditTextView.getText().toString().trim());
		activity.addNewPhone = true;
		// Deselecting and dropping the chosen row keeps a list row from staying highlighted while
		// a typed number is used.
		if (activity.phoneItem != null) {
			activity.phoneItem.view.setSelected(false);
			activity.phoneItem = null;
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
		// Runs after every change, including deletions, so phoneView always mirrors the field.
		newPhone(activity);
	}
}
