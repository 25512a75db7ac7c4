/*
 * Reads the region table seeded by AppSetup. The constructor runs AppSetup.init first, so the
 * table is filled before any query. Each query opens the database, reads every matching row into a
 * StatusInfo, and closes the cursor and the database again, so neither outlives the call.
 */
package cn.cq.besttone.app.hskp.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.cq.besttone.app.hskp.model.StatusInfo;

/**
 * 地区表 TSM_REGION 的查询.
 */
public class RegionDao {

	private final LocationDbHelper helper;

	public RegionDao(Context context) {
		// Covers a start where the first-run setup never filled the table.
		AppSetup.init(context);
		helper = new LocationDbHelper(context, AppSetup.DB_VERSION);
	}

	/**
	 * Regions whose id and parent id match the LIKE patterns, of the given type, in table order:
	 * each as StatusInfo(id, type, name).
	 */
	public List<StatusInfo> queryRegions(String idLike, String parentIdLike, String regionType) {
		List<StatusInfo> regions = new ArrayList<StatusInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The patterns are bound as strings, so LIKE compares the integer columns as text, and "%"
		// matches any value.
		Cursor cursor = db.rawQuery("SELECT _ID, REGION_TYPE, REGION_NAME FROM TSM_REGION"
				+ " WHERE _ID LIKE ? AND PARENT_ID LIKE ? AND REGION_TYPE = ? ORDER BY SORT",
				new String[] { idLike, parentIdLike, regionType });
		while (cursor.moveToNext()) {
			regions.add(new StatusInfo(cursor.getInt(0), cursor.getInt(1), cursor.getString(2)));
		}
		cursor.close();
		db.close();
		return regions;
	}

	/**
	 * The region of that id and type, or null.
	 */
	public Region findRegionByIdAndType(int id, int type) {
		// An exact id used as a LIKE pattern matches only that id, since digits hold no wildcards.
		// For example, id 500000 and type 1 give the arguments "500000", "%" and "1". Only the
		// first match's name is kept.
		List<StatusInfo> found = queryRegions(String.valueOf(id), "%", String.valueOf(type));
		return found.isEmpty() ? null : new Region(found.get(0).getText());
	}

	public static class Region {
		private final String name;

		Region(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
