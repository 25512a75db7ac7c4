/*
 * Rebuilds filteredContacts from allContacts after each edit of the search box and refreshes the
 * list.
 */
package cn.cq.besttone.app.hskp.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.cq.besttone.app.hskp.database.model.Contact;

/** ContactListMultiChoiceActivity's search box: shows the contacts whose name or number holds the text. */
class ContactSearchWatcher implements TextWatcher {
	private final ContactListMultiChoiceActivity activity;

	ContactSearchWatcher(ContactListMultiChoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		activity.filteredContacts.clear();
		for (Object o : activity.allContacts) {
			Contact c = (Contact) o;
			// The match is a case-sensitive substring test, and a null field never matches. Blank
			// text after trimming restores every contact. Example: "138" matches the number
			// "13812345678".
			if (text.length() == 0 || (c.name != null && c.name.contains(text)) || (c.value != null && c.value.contains(text))) {
				activity.filteredContacts.add(c);
			}
		}
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
