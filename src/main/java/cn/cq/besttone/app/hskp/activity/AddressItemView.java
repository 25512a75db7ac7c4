/*
 * Keeps a saved-address row and the activity's shared state in step. Each server request stores
 * this row in the activity's removedItem or defaultItem field and shows the shared progress dialog
 * before sending, so the row is on hand when the reply reaches the activity's handler. Row
 * backgrounds depend on the row's position in addressItems and on the preferred flag, so
 * markPreferred and removeItem both finish by calling restyle over every row.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.database.model.AddressModel;
import cn.cq.besttone.app.hskp.net.request.impl.DelUserAddressRequest;
import cn.cq.besttone.app.hskp.net.request.impl.SetPreferredUserAddressRequest;

/**
 * One saved address of UserAddressEditActivity, a row of its address container. Its delete button
 * asks the server to delete it (the reply goes to the activity, which then drops the row); a tap
 * on the row asks the server to make it the preferred address.
 */
class AddressItemView implements View.OnClickListener {
	private final UserAddressEditActivity activity;
	private final Context context;
	final AddressModel address;
	private final View view;
	private final View preferredMark;

	AddressItemView(UserAddressEditActivity activity, Context context, AddressModel address) {
		this.activity = activity;
		this.context = context;
		this.address = address;
		// Inflated against the container for its layout params but not attached; addView at the
		// end of the constructor attaches it.
		view = LayoutInflater.from(context).inflate(R.layout.account_address_item, activity.addressContainer, false);
		((TextView) view.findViewById(R.id.address_item_text)).setText(address.address);
		preferredMark = view.findViewById(R.id.address_item_preferred);
		// Only the value 1 counts as preferred; any other value hides the mark.
		preferredMark.setVisibility(address.preferred == 1 ? View.VISIBLE : View.GONE);
		if (address.preferred == 1) {
			// A preferred row fills the selected-address text as soon as it is built, so if
			// several rows are flagged 1, the last one built wins.
			activity.selectedAddressText.setText(address.address);
		}
		view.setOnClickListener(this);
		view.findViewById(R.id.address_item_delete).setOnClickListener(this);
		activity.addressContainer.addView(view);
		activity.emptyHint.setVisibility(View.VISIBLE);
	}

	AddressModel getAddress() {
		return address;
	}

	@Override
	public void onClick(View v) {
		// The delete button and the whole row share this listener, so the view id decides the
		// action; a tap on a row that is already preferred sends nothing.
		if (v.getId() == R.id.address_item_delete) {
			activity.removedItem = this;
			activity.progressDialog.show();
			activity.delAddressRequest = new DelUserAddressRequest();
			activity.delAddressRequest.setAddressId(address.id).setUserId(activity.user.userId)
					.setToken(activity.user.token).send(context, activity.delAddressHandler);
		} else if (address.preferred != 1) {
			activity.defaultItem = this;
			activity.progressDialog.show();
			activity.setPreferredRequest = new SetPreferredUserAddressRequest();
			activity.setPreferredRequest.setAddressId(address.id).setUserId(activity.user.userId)
					.setToken(activity.user.token).send(context, activity.setPreferredHandler);
		}
	}

	/** Marks this address the preferred one (and no other) and shows it as the selected address. */
	void markPreferred() {
		// Every row's flag is rewritten, so exactly one address is preferred afterwards even if
		// the data had several.
		for (Object o : activity.addressItems) {
			AddressItemView item = (AddressItemView) o;
			item.address.preferred = item == this ? 1 : 0;
			item.preferredMark.setVisibility(item == this ? View.VISIBLE : View.GONE);
		}
		activity.selectedAddressText.setText(address.address);
		restyle();
	}

	void setItemBackground(int drawableRes) {
		view.setBackgroundResource(drawableRes);
	}

	/** Takes the row off the screen. */
	void detachView() {
		activity.addressContainer.removeView(view);
	}

	/** Drops the address from the activity's lists and restyles the rows left. */
	void removeItem() {
		// Both lists are updated, but the row stays on screen until detachView is called. The
		// addresses list is matched through AddressModel's equals.
		activity.addressItems.remove(this);
		activity.addresses.remove(address);
		restyle();
	}

	/** Row backgrounds by position: a lone row, the top row, the rows below ("dl" when preferred). */
	private void restyle() {
		// Example with three rows where row 1 is preferred: row 0 gets heigh_d, row 1 gets bigh_dl
		// and row 2 gets bigh_d. A lone row always gets heigh_l, preferred or not.
		int n = activity.addressItems.size();
		for (int i = 0; i < n; i++) {
			AddressItemView item = (AddressItemView) activity.addressItems.get(i);
			boolean preferred = item.address.preferred == 1;
			if (n == 1) {
				item.setItemBackground(R.drawable.address_item_round_heigh_l);
			} else if (i == 0) {
				item.setItemBackground(preferred ? R.drawable.address_item_round_heigh_dl : R.drawable.address_item_round_heigh_d);
			} else {
				item.setItemBackground(preferred ? R.drawable.address_item_round_bigh_dl : R.drawable.address_item_round_bigh_d);
			}
		}
	}
}
