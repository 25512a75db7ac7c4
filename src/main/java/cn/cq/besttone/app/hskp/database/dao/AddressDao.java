/*
 * Reads and writes saved addresses in T_Address, looking up the database from BaseApplication on
 * each call. The autoincrement _id orders the rows: ascending for the full list, and descending
 * with limit one for the latest. saveAll empties and refills the table in one transaction.
 * setPreferred clears every flag before setting one, so afterwards only rows with that id are
 * preferred.
 */
package cn.cq.besttone.app.hskp.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.model.AddressModel;

import java.util.ArrayList;
import java.util.List;

/** The saved service addresses (T_Address), in the order they were saved. */
public class AddressDao {

	private SQLiteDatabase db() {
		return BaseApplication.getDatabase().getDb();
	}

	/** Replaces all addresses with these. */
	public void saveAll(AddressModel[] addresses) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			db.delete("T_Address", null, null);
			for (AddressModel a : addresses) {
				// save uses insertOrThrow, so a failing row throws past setTransactionSuccessful.
				// endTransaction then rolls back the delete, and the old rows stay.
				save(a);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Adds one address. */
	public void save(AddressModel a) {
		ContentValues v = new ContentValues();
		v.put("id", a.id);
		v.put("address", a.address);
		v.put("areaCode", a.areaCode);
		v.put("preferred", a.preferred);
		v.put("latitude", a.latitude);
		v.put("longitude", a.longitude);
		// insertOrThrow raises SQLException instead of returning -1, so a failed add reaches the
		// caller.
		db().insertOrThrow("T_Address", null, v);
	}

	public List<AddressModel> getAll() {
		return query(null);
	}

	/** The address saved last, or null. */
	public AddressModel getLatest() {
		List<AddressModel> l = query("1");
		return l.isEmpty() ? null : l.get(0);
	}

	public void delete(String id) {
		// String.valueOf sends a null id as the text "null" instead of throwing.
		db().delete("T_Address", "id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Makes that address the preferred one and the others not; returns 1 when it exists, 0
	 * otherwise (also for null or "null": no address is preferred then).
	 */
	public int setPreferred(String id) {
		SQLiteDatabase db = db();
		ContentValues off = new ContentValues();
		off.put("preferred", 0);
		// Every row is cleared first, even for an unknown id. A lookup that finds nothing
		// therefore still leaves no preferred address.
		db.update("T_Address", off, null, null);
		if (id == null || "null".equals(id)) {
			return 0;
		}
		ContentValues on = new ContentValues();
		on.put("preferred", 1);
		// The count of updated rows is returned, so several rows sharing the id give more than 1.
		return db.update("T_Address", on, "id = ?", new String[] { id });
	}

	/** All rows, newest first when limit is given, else in the order saved. */
	private List<AddressModel> query(String limit) {
		Cursor c = db().query("T_Address", null, null, null, null, null,
				limit == null ? "_id ASC" : "_id DESC", limit);
		List<AddressModel> list = new ArrayList<AddressModel>();
		try {
			while (c.moveToNext()) {
				AddressModel a = new AddressModel();
				a.id = c.getString(c.getColumnIndexOrThrow("id"));
				a.address = c.getString(c.getColumnIndexOrThrow("address"));
				a.areaCode = c.getString(c.getColumnIndexOrThrow("areaCode"));
				a.preferred = c.getInt(c.getColumnIndexOrThrow("preferred"));
				a.latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
				a.longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));
				list.add(a);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
