/*
 * Looks up areas in T_Area by level, parent code or name. Each lookup goes through one shared
 * query that binds a single argument and returns rows in ascending code order, using the database
 * BaseApplication holds.
 */
package cn.cq.besttone.app.hskp.database.dao;

import android.database.Cursor;

import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.model.Area;

import java.util.ArrayList;
import java.util.List;

/** The areas the app serves (T_Area, seeded with Chongqing 500000 and its districts). */
public class AreaDao {

	public List<Area> findByLevel(int level) {
		return query("level = ?", String.valueOf(level));
	}

	public List<Area> findByParentCode(String parentCode) {
		// A null parentCode is bound as the text "null" instead of throwing, so it matches only
		// rows holding that text.
		return query("parentCode = ?", String.valueOf(parentCode));
	}

	/** The area of that name (e.g. a district 渝中区), or null. */
	public Area findByName(String name) {
		List<Area> l = query("name = ?", String.valueOf(name));
		// Several areas may share a name; the one with the lowest code is returned.
		return l.isEmpty() ? null : l.get(0);
	}

	private List<Area> query(String where, String arg) {
		Cursor c = BaseApplication.getDatabase().getDb().query("T_Area", null, where, new String[] { arg },
				null, null, "code ASC");
		List<Area> list = new ArrayList<Area>();
		try {
			while (c.moveToNext()) {
				Area a = new Area();
				a.code = c.getString(c.getColumnIndexOrThrow("code"));
				a.parentCode = c.getString(c.getColumnIndexOrThrow("parentCode"));
				a.name = c.getString(c.getColumnIndexOrThrow("name"));
				a.fullName = c.getString(c.getColumnIndexOrThrow("fullName"));
				a.level = c.getInt(c.getColumnIndexOrThrow("level"));
				list.add(a);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
