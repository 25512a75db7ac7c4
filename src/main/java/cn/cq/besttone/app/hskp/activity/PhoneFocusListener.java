/*
 * Treats focus entering the number field as choosing a new phone.
 */
package cn.cq.besttone.app.hskp.activity;

import android.view.View;

/** Going into the number field makes the phone a new one. */
class PhoneFocusListener implements View.OnFocusChangeListener {
	private final OrderConfirmPhoneSetActivity activity;

	PhoneFocusListener(OrderConfirmPhoneSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus changes nothing: the typed number stays the chosen phone until a list row
		// is tapped.
		if (hasFocus) {
			PhoneTextWatcher.newPhone(activity);
		}
	}
}
