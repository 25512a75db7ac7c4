/*
 * Stores and reads contact phones in T_Phone through the database BaseApplication holds. saveAll
 * swaps the whole table in one transaction. Reads order rows by the autoincrement _id: ascending
 * for all, and descending with limit one for the latest.
 */
package cn.cq.besttone.app.hskp.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.model.Contact;

import java.util.ArrayList;
import java.util.List;

/** The account's contact phones (T_Phone), in the order they were saved. */
public class PhoneDao {

	private SQLiteDatabase db() {
		return BaseApplication.getDatabase().getDb();
	}

	/** Replaces all phones with these. */
	public void saveAll(Contact[] phones) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// The delete happens inside the transaction. An exception before
			// setTransactionSuccessful therefore leaves the old phones in place.
			db.delete("T_Phone", null, null);
			for (Contact p : phones) {
				ContentValues v = new ContentValues();
				v.put("id", p.id);
				v.put("name", p.name);
				v.put("value", p.value);
				v.put("type", p.type);
				v.put("sequence", p.sequence);
				v.put("isDefault", p.isDefault);
				// insert returns -1 instead of throwing, so a failed row is skipped and the
				// remaining rows still commit.
				db.insert("T_Phone", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<Contact> getAll() {
		return query(null);
	}

	/** The phone saved last, or null. */
	public Contact getLatest() {
		// Limit "1" with descending _id returns the row inserted last.
		List<Contact> l = query("1");
		return l.isEmpty() ? null : l.get(0);
	}

	private List<Contact> query(String limit) {
		Cursor c = db().query("T_Phone", null, null, null, null, null, limit == null ? "_id ASC" : "_id DESC", limit);
		List<Contact> list = new ArrayList<Contact>();
		try {
			while (c.moveToNext()) {
				// checked is not a stored column, so every loaded Contact starts unchecked.
				Contact p = new Contact();
				p.id = c.getString(c.getColumnIndexOrThrow("id"));
				p.name = c.getString(c.getColumnIndexOrThrow("name"));
				p.value = c.getString(c.getColumnIndexOrThrow("value"));
				p.type = c.getString(c.getColumnIndexOrThrow("type"));
				p.sequence = c.getString(c.getColumnIndexOrThrow("sequence"));
				p.isDefault = c.getInt(c.getColumnIndexOrThrow("isDefault"));
				list.add(p);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
