/*
 * Keeps a single user row in T_User. save deletes whatever row is there and inserts the new one in
 * one transaction, and get reads the first row back. DataManager reads that row to add profile
 * fields to the logged-in user.
 */
package cn.cq.besttone.app.hskp.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.model.UserInfo;

/** The one stored user of a password login (T_User). */
public class UserDao {

	private SQLiteDatabase db() {
		return BaseApplication.getDatabase().getDb();
	}

	/** Replaces the stored user. */
	public void save(UserInfo user) {
		ContentValues v = new ContentValues();
		v.put("userId", user.userId);
		v.put("account", user.account);
		v.put("token", user.token);
		v.put("mobile", user.mobile);
		v.put("password", user.password);
		v.put("name", user.name);
		v.put("gender", user.gender);
		v.put("email", user.email);
		v.put("needPassword", user.needPassword);
		v.put("realName", user.realName);
		v.put("birthday", user.birthday);
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// Deleting first keeps the table at one row even when userId changes. If the same id
			// were inserted again without the delete, its primary key would make the insert fail.
			db.delete("T_User", null, null);
			db.insert("T_User", null, v);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The stored user, or null. */
	public UserInfo get() {
		// No order is given, but save keeps a single row, so that row is the one returned.
		Cursor c = db().query("T_User", null, null, null, null, null, null, "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			UserInfo u = new UserInfo();
			// getInt reads a NULL column as 0. An unset gender therefore reads as female, and an
			// unset needPassword as 0.
			u.userId = c.getInt(c.getColumnIndexOrThrow("userId"));
			u.account = c.getString(c.getColumnIndexOrThrow("account"));
			u.token = c.getString(c.getColumnIndexOrThrow("token"));
			u.mobile = c.getString(c.getColumnIndexOrThrow("mobile"));
			u.password = c.getString(c.getColumnIndexOrThrow("password"));
			u.name = c.getString(c.getColumnIndexOrThrow("name"));
			u.gender = c.getInt(c.getColumnIndexOrThrow("gender"));
			u.email = c.getString(c.getColumnIndexOrThrow("email"));
			u.needPassword = c.getInt(c.getColumnIndexOrThrow("needPassword"));
			u.realName = c.getString(c.getColumnIndexOrThrow("realName"));
			u.birthday = c.getString(c.getColumnIndexOrThrow("birthday"));
			return u;
		} finally {
			c.close();
		}
	}
}
