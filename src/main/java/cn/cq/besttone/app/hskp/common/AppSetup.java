/*
 * Seeds the region table on first use. init opens the location database and returns at once when
 * TSM_REGION already has rows. Otherwise it inserts every usable CSV row inside one transaction,
 * giving each row a running SORT value and STATUS 1.
 */
package cn.cq.besttone.app.hskp.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 首次启动的初始化: 用随应用发布的 assets/regions.csv 填充地区表 TSM_REGION.
 */
public class AppSetup {

	/**
	 * Shared with RegionDao, so both open the database helper at the same version.
	 */
	static final int DB_VERSION = 1;

	/**
	 * Fills TSM_REGION when it is empty; each line of regions.csv is _ID,PARENT_ID,REGION_NAME,REGION_TYPE.
	 */
	public static synchronized void init(Context context) {
		SQLiteDatabase db = new LocationDbHelper(context, DB_VERSION).getWritableDatabase();
		try {
			// Any row at all counts as seeded, so later calls cost only one count query.
			if (DatabaseUtils.queryNumEntries(db, "TSM_REGION") > 0) {
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("regions.csv"), "UTF-8"));
			db.beginTransaction();
			String line;
			int sort = 0;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split(",");
				// Lines with fewer than four fields, such as a blank last line, are skipped
				// without using up a SORT value.
				if (fields.length < 4) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("_ID", Integer.parseInt(fields[0].trim()));
				values.put("PARENT_ID", Integer.parseInt(fields[1].trim()));
				values.put("REGION_NAME", fields[2].trim());
				values.put("REGION_TYPE", Integer.parseInt(fields[3].trim()));
				// SORT keeps file order, which RegionDao sorts by; for example, the third usable
				// line gets 2.
				values.put("SORT", sort++);
				values.put("STATUS", 1);
				db.insert("TSM_REGION", null, values);
			}
			reader.close();
			// Reached only after the whole file is read. An IOException jumps past it, so
			// endTransaction rolls back every insert.
			db.setTransactionSuccessful();
		} catch (IOException e) {
			Log.e("AppSetup", "regions.csv", e);
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
	}
}
