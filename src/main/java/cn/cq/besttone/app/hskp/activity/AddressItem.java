/*
 * Builds one selectable row for each saved address on the order address screen and adds it to the
 * activity's addressItems container. A tap deselects the previously chosen row, selects this one,
 * copies its text into addressView and clears isNew, so the activity keeps at most one current
 * item.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.database.model.AddressModel;

/** A saved address as a row of the address screen; a tap chooses it. */
class AddressItem implements View.OnClickListener {
	private final OrderConfirmAddressSetActivity activity;
	public AddressModel addressModel;
	final TextView view;

	AddressItem(OrderConfirmAddressSetActivity activity, Context context, AddressModel addressModel) {
		this.activity = activity;
		this.addressModel = addressModel;
		// The row is inflated with attachToRoot false so the container's layout params apply, and
		// addView below attaches it.
		view = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_ordersubmit_item, activity.addressItems, false);
		view.setText(addressModel.address);
		view.setOnClickListener(this);
		activity.addressItems.addView(view);
	}

	@Override
	public void onClick(View v) {
		if (activity.currAddressItem != null) {
			activity.currAddressItem.view.setSelected(false);
		}
		view.setSelected(true);
		activity.currAddressItem = this;
		activity.addressView.setText(addressModel.address);
		activity.isNew = false;
	}
}
