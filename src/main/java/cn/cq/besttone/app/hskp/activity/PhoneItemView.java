/*
 * Builds one contact phone row inside the activity's phoneContainer. A row tap makes it the single
 * default, and its delete button removes the row. Rows share the activity's phoneItems,
 * phoneRecords, selectedPhoneItem and emptyView, so each row updates those as it changes.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.database.model.Contact;

/**
 * One contact phone of UserPhoneEditActivity, a row of its phone container. A tap makes it the
 * default number; its delete button takes it off the list (the list is sent on save).
 */
class PhoneItemView implements View.OnClickListener {
	private final UserPhoneEditActivity activity;
	final Contact contact;
	private final View view;
	private final View defaultMark;

	PhoneItemView(UserPhoneEditActivity activity, Context context, Contact contact) {
		this.activity = activity;
		this.contact = contact;
		// Inflated unattached, then added at the end of the constructor so the container supplies
		// the layout parameters.
		view = LayoutInflater.from(context).inflate(R.layout.account_phone_item, activity.phoneContainer, false);
		((TextView) view.findViewById(R.id.phone_item_text)).setText(contact.value);
		defaultMark = view.findViewById(R.id.phone_item_default);
		defaultMark.setVisibility(contact.isDefault == 1 ? View.VISIBLE : View.GONE);
		// If several contacts arrive with isDefault 1, the last row built becomes
		// selectedPhoneItem.
		if (contact.isDefault == 1) {
			activity.selectedPhoneItem = this;
		}
		view.setOnClickListener(this);
		view.findViewById(R.id.phone_item_delete).setOnClickListener(this);
		activity.phoneContainer.addView(view);
		// Each new row makes emptyView visible. It is hidden again only when deleting leaves
		// phoneItems empty.
		activity.emptyView.setVisibility(View.VISIBLE);
	}

	Contact getContact() {
		return contact;
	}

	@Override
	public void onClick(View v) {
		// One listener serves both the delete button and the row, so the view id decides which
		// action runs.
		if (v.getId() == R.id.phone_item_delete) {
			activity.phoneContainer.removeView(view);
			// The row leaves the screen, phoneItems and phoneRecords together, so all three stay
			// in step.
			activity.phoneItems.remove(this);
			activity.phoneRecords.remove(contact);
			if (activity.phoneItems.isEmpty()) {
				activity.emptyView.setVisibility(View.GONE);
			}
		} else {
			markDefault();
		}
	}

	/** Makes this number the default one (and no other). */
	void markDefault() {
		// phoneItems is iterated untyped, so every element must be a PhoneItemView or the cast
		// fails.
		for (Object o : activity.phoneItems) {
			PhoneItemView item = (PhoneItemView) o;
			// After the loop, exactly one listed contact has isDefault 1 and shows the mark. For
			// example, tapping the second of three rows gives 0, 1, 0.
			item.contact.isDefault = item == this ? 1 : 0;
			item.defaultMark.setVisibility(item == this ? View.VISIBLE : View.GONE);
		}
		activity.selectedPhoneItem = this;
	}

	void setItemBackground(int drawableRes) {
		view.setBackgroundResource(drawableRes);
	}
}
