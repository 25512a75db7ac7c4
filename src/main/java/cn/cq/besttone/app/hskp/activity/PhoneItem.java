/*
 * Builds one selectable row for a stored phone, adds it to the activity's phone layout, and makes
 * a tap choose that phone over any other row or typed number.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.database.model.Contact;

/** A known phone as a row of the phone screen; a tap chooses it. */
class PhoneItem implements View.OnClickListener {
	private final OrderConfirmPhoneSetActivity activity;
	Contact phoneModel;
	final TextView view;

	PhoneItem(OrderConfirmPhoneSetActivity activity, Context context, Contact phoneModel) {
		this.activity = activity;
		this.phoneModel = phoneModel;
		// The row is inflated without being attached, then added explicitly below, so its layout
		// parameters come from phoneLayout.
		view = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_ordersubmit_item, activity.phoneLayout, false);
		view.setText(phoneModel.value);
		view.setOnClickListener(this);
		activity.phoneLayout.addView(view);
	}

	Contact getPhoneModel() {
		return phoneModel;
	}

	@Override
	public void onClick(View v) {
		// The earlier row is deselected first, so at most one row shows as selected.
		if (activity.phoneItem != null) {
			activity.phoneItem.view.setSelected(false);
		}
		view.setSelected(true);
		activity.phoneItem = this;
		activity.phoneView.setText(phoneModel.value);
		// Clearing addNewPhone marks the chosen phone as an existing contact, not one typed by the
		// user.
		activity.addNewPhone = false;
	}
}
