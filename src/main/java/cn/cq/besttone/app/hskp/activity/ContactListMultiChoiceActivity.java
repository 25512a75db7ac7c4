/*
 * Lets the user pick several phone numbers from the device contacts and returns them to the
 * caller. onCreate creates the three lists, restores earlier picks from the extra
 * "intent_key_contacts" and starts LoadContactsTask. loadPhoneContacts fills allContacts with one
 * entry per phone number. A row's position indexes filteredContacts, while selectedContacts
 * collects the picked entries and goes back under the same extra key when confirm is pressed.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.database.model.Contact;

import java.util.ArrayList;

/**
 * 
 * 读取所有手机里的所有电话号码
 * 
 */
public class ContactListMultiChoiceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = ContactListMultiChoiceActivity.class
			.getSimpleName();

	ProgressDialog progressDialog;

	ListView listView;
	private AutoCompleteTextView searchInput;
	/**
	 * Picked entries, seeded from the caller's extra and returned on confirm.
	 */
	ArrayList selectedContacts;
	/**
	 * Entries currently listed; a row position indexes this list.
	 */
	ArrayList filteredContacts;
	/**
	 * Every number read from the phone, filled by loadPhoneContacts.
	 */
	ArrayList allContacts;
	Context context;
	private Button confirmButton;
	private Button cancelButton;
	ContactListAdapter adapter;
	private Intent resultIntent;

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_contacts);
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(this);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		searchInput = (AutoCompleteTextView) findViewById(R.id.edtTxt_search);
		searchInput.addTextChangedListener(new ContactSearchWatcher(this));
	}

	private void loadSelectedContacts() {
		ArrayList contacts = (ArrayList) getIntent().getSerializableExtra(
				"intent_key_contacts");
		if (contacts != null) {
			// Earlier picks are copied in, so confirming keeps them even if they are not tapped
			// again.
			selectedContacts.addAll(contacts);
		}
	}

	/**
	 * 读取出所有的电话号码
	 */
	final void loadPhoneContacts() {
		String[] projection = { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.PHOTO_ID };
		// Reads only contacts in a visible group, sorted by display name with locale-aware
		// collation.
		String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '"
				+ ("1") + "'";
		String[] selectionArgs = null;
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";
		Uri nameUri = ContactsContract.Contacts.CONTENT_URI;
		Cursor nameCursor = this.getContentResolver().query(nameUri,
				projection, selection, selectionArgs, sortOrder);
		Cursor cursor = null;
		if (nameCursor.moveToFirst()) {
			do {
				// Phone.DISPLAY_NAME and Phone._ID name the same columns as the projection's
				// Contacts.DISPLAY_NAME and Contacts._ID, so these lookups find them.
				String contactsName = nameCursor.getString(nameCursor
						.getColumnIndex(Phone.DISPLAY_NAME));
				String contactsId = nameCursor.getString(nameCursor
						.getColumnIndex(Phone._ID));
				Uri numberUri = Phone.CONTENT_URI;
				// Phone rows are fetched per contact by its id. A contact with three numbers adds
				// three entries that share its name, and a contact with none adds nothing.
				String numberSelection = Phone.CONTACT_ID + " = " + contactsId;
				cursor = getContentResolver().query(numberUri, null,
						numberSelection, null, null);

				while (cursor.moveToNext()) {
					String phoneNumber = cursor.getString(cursor
							.getColumnIndex(Phone.NUMBER));
					Contact contact = new Contact();
					contact.name = contactsName;
					// Numbers are trimmed of surrounding whitespace but otherwise kept as stored.
					contact.value = phoneNumber.trim();
					allContacts.add(contact);
				}
				// 每个联系人的号码查询用完即关闭
				cursor.close();
			} while (nameCursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		if (nameCursor != null)
			nameCursor.close();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(R.string.title_select_contact);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_confirm:
			resultIntent = new Intent();
			// Uses the same key that loadSelectedContacts reads, so the caller can pass this
			// result back in to reopen with the same picks.
			resultIntent.putExtra("intent_key_contacts", selectedContacts);
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		context = this;
		// The lists must exist before loadSelectedContacts fills selectedContacts and before the
		// adapter is built.
		filteredContacts = new ArrayList();
		selectedContacts = new ArrayList();
		allContacts = new ArrayList();
		initViews();
		loadSelectedContacts();
		adapter = new ContactListAdapter(this);
		listView.setAdapter(adapter);
		// The task is started with an empty argument array, after the adapter is set on the list.
		new LoadContactsTask(this).execute(new String[0]);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Log.d(TAG, "onItemClick:");
		// The row's tag holds its ContactViewHolder. The checkbox is toggled here and its new
		// state is copied into the contact.
		ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
		viewHolder.checkBox.toggle();
		((Contact) filteredContacts.get(position)).checked = viewHolder.checkBox
				.isChecked();
		if (viewHolder.checkBox.isChecked()) {
			// The contains check keeps one contact from being added twice.
			if (!selectedContacts.contains(filteredContacts.get(position)))
				selectedContacts.add(filteredContacts.get(position));
		} else {
			selectedContacts.remove(filteredContacts.get(position));
		}
		// Also records the state in the ListView's own checked set.
		listView.setItemChecked(position, viewHolder.checkBox.isChecked());

		// This reset must come after the selection work above, since position indexes
		// filteredContacts as it stood when the row was tapped.
		searchInput.setText(""); // 清空搜索值并更新所有联系人
		filteredContacts.clear();
		filteredContacts.addAll(allContacts);
		adapter.notifyDataSetChanged();// 重新尽兴适配，把所有的联系人数据显示到listView
	}
}
