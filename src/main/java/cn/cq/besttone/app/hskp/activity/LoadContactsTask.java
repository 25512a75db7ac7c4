/*
 * Reads the phone's contacts through loadPhoneContacts in the background behind a modal progress
 * dialog. Then, on the main thread, it marks each contact checked when selectedContacts holds it,
 * refills filteredContacts with every contact and syncs the list's checked positions.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.database.model.Contact;

/**
 * Reads the device's contacts for ContactListMultiChoiceActivity off the main thread, then checks
 * the ones chosen before and shows them all.
 */
class LoadContactsTask extends AsyncTask<String, Void, Boolean> {
	private final ContactListMultiChoiceActivity activity;

	LoadContactsTask(ContactListMultiChoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is indeterminate and cannot be cancelled; onPostExecute dismisses it.
		activity.progressDialog = ProgressDialog.show(activity, null, "正在读取联系人…", true, false);
	}

	/** False when the contacts could not be read (no permission, no contacts provider). */
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			activity.loadPhoneContacts();
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean read) {
		activity.progressDialog.dismiss();
		// A failed read falls through, so the list still shows whatever was loaded.
		if (!read) {
			Toast.makeText(activity, "无法读取联系人", Toast.LENGTH_SHORT).show();
		}
		activity.filteredContacts.clear();
		for (Object o : activity.allContacts) {
			((Contact) o).checked = activity.selectedContacts.contains(o);
			activity.filteredContacts.add(o);
		}
		activity.adapter.notifyDataSetChanged();
		// filteredContacts now follows allContacts in order, so position i in the list is the i-th
		// contact for setItemChecked.
		for (int i = 0; i < activity.filteredContacts.size(); i++) {
			activity.listView.setItemChecked(i, ((Contact) activity.filteredContacts.get(i)).checked);
		}
	}
}
