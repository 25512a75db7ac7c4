/*
 * Adapts the activity's filteredContacts list to list rows, reading the list on every call, so a
 * filter or a load only needs notifyDataSetChanged. Rows are recycled with a ContactViewHolder
 * kept in the view's tag. Each bind sets the name, the number and the checkbox from the Contact,
 * so a recycled row never keeps another contact's state.
 */
package cn.cq.besttone.app.hskp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.database.model.Contact;

/** The contacts ContactListMultiChoiceActivity shows (its filteredContacts), each with a checkbox. */
class ContactListAdapter extends BaseAdapter {
	private final ContactListMultiChoiceActivity activity;

	ContactListAdapter(ContactListMultiChoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.filteredContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.filteredContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the filter changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		if (convertView == null) {
			// Inflated without attaching; the ListView adds the row itself.
			convertView = LayoutInflater.from(activity).inflate(R.layout.contact_list_item, parent, false);
			holder = new ContactViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_item_check);
			holder.name = (TextView) convertView.findViewById(R.id.contact_item_name);
			holder.number = (TextView) convertView.findViewById(R.id.contact_item_number);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		Contact contact = (Contact) getItem(position);
		holder.name.setText(contact.name);
		holder.number.setText(contact.value);
		// The checkbox only mirrors contact.checked; the adapter never writes the flag back.
		holder.checkBox.setChecked(contact.checked);
		return convertView;
	}
}
