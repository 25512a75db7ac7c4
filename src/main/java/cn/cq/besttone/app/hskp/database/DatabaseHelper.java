/*
 * Creates the SQLite database file, builds every table on first creation and fills the area and
 * industry tables from asset files. Callers reach the database through getDb(), which opens a
 * writable handle on demand and keeps it in db until close(). These three methods are synchronized
 * on the helper, so one handle per helper is shared. onUpgrade does nothing, so a schema change
 * made in onCreate only reaches databases created afresh.
 */
package cn.cq.besttone.app.hskp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.cq.besttone.app.hskp.database.model.T_BusinessCommentsCacheModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The other version's local database "hskp.db": the stored user, addresses and phones, the areas
 * and industries (seeded from assets/areas.csv and assets/industries.csv when it is created) and
 * the business comments cache.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String NAME = "hskp.db";
	/**
	 * Raising this number runs the empty onUpgrade, so existing tables would keep their old
	 * columns.
	 */
	private static final int VERSION = 1;

	private final Context context;
	private SQLiteDatabase db;

	private DatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
		this.context = context;
	}

	/** A helper of the application's database (BaseApplication keeps the one it opens). */
	public static DatabaseHelper getDefault(Context context) {
		// Each call makes a new helper bound to the application context, so no activity is kept
		// alive. Separate instances do not share their db field.
		return new DatabaseHelper(context.getApplicationContext());
	}

	public synchronized void open() {
		// The handle is reopened after close() or if it was closed elsewhere. getWritableDatabase
		// runs onCreate the first time the file is made.
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
	}

	public synchronized boolean isOpen() {
		return db != null && db.isOpen();
	}

	@Override
	public synchronized void close() {
		super.close();
		// Clearing db makes the next getDb() open a fresh handle instead of returning a closed
		// one.
		db = null;
	}

	/** The open database (opened on first use). */
	public synchronized SQLiteDatabase getDb() {
		open();
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE T_User (userId INTEGER PRIMARY KEY, account TEXT, token TEXT, mobile TEXT,"
				+ " password TEXT, name TEXT, gender INTEGER, email TEXT, needPassword INTEGER, realName TEXT,"
				+ " birthday TEXT)");
		db.execSQL("CREATE TABLE T_Address (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, address TEXT,"
				+ " areaCode TEXT, preferred INTEGER NOT NULL DEFAULT 0, latitude REAL, longitude REAL)");
		db.execSQL("CREATE TABLE T_Phone (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, value TEXT,"
				+ " type TEXT, sequence TEXT, isDefault INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE T_Area (code TEXT PRIMARY KEY, parentCode TEXT, name TEXT, fullName TEXT,"
				+ " level INTEGER)");
		db.execSQL("CREATE TABLE T_Industry (industryCode TEXT PRIMARY KEY, industryName TEXT, parentCode TEXT,"
				+ " sort INTEGER)");
		// The comments cache tables come from the model's own statements. An element that is not a
		// String throws ClassCastException and aborts creation.
		for (Object sql : new T_BusinessCommentsCacheModel().getCreateSqls()) {
			db.execSQL((String) sql);
		}
		// Seeding runs after all tables exist, inside onCreate's transaction. A missing asset is
		// only logged, which leaves that table empty.
		seed(db, "areas.csv", "T_Area", "code", "parentCode", "name", "fullName", "level");
		// The industry file supplies no sort column; seed numbers its rows in file order.
		seed(db, "industries.csv", "T_Industry", "industryCode", "industryName", "parentCode");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Inserts one row per line of an asset of comma-separated values, in the given columns. */
	private void seed(SQLiteDatabase db, String asset, String table, String... columns) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), "UTF-8"));
			try {
				String line;
				int sort = 0;
				while ((line = reader.readLine()) != null) {
					// The limit -1 keeps trailing empty fields, so "a,b," splits into three. Lines
					// with fewer fields than columns are skipped, and any extra fields are
					// ignored.
					String[] fields = line.split(",", -1);
					if (fields.length < columns.length) {
						continue;
					}
					ContentValues values = new ContentValues();
					for (int i = 0; i < columns.length; i++) {
						values.put(columns[i], fields[i].trim());
					}
					if (table.equals("T_Industry")) {
						// Only rows that reach this point are counted, so skipped lines leave no
						// gap. The first kept line gets 0, the next 1, and so on.
						values.put("sort", sort++);
					}
					// insert returns -1 instead of throwing when a row conflicts, such as a
					// repeated code. A duplicate line is therefore dropped and seeding goes on.
					db.insert(table, null, values);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Log.e("DatabaseHelper", asset, e);
		}
	}
}
