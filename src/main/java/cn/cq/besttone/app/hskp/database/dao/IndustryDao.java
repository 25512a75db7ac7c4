/*
 * Reads service industries from T_Industry: the full list in the sort order assigned at seeding,
 * and names for given codes. getIndustryNames runs one query per code and keeps each result at its
 * code's position. getIndustryName builds on it, dropping unknown codes and joining the rest.
 */
package cn.cq.besttone.app.hskp.database.dao;

import android.database.Cursor;
import android.text.TextUtils;

import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.model.IndustryModel;

import java.util.ArrayList;
import java.util.List;

/** The service industries (T_Industry, seeded from assets/industries.csv). */
public class IndustryDao {

	public List<IndustryModel> getAllIndustries() {
		Cursor c = BaseApplication.getDatabase().getDb().query("T_Industry", null, null, null, null, null, "sort ASC");
		List<IndustryModel> list = new ArrayList<IndustryModel>();
		try {
			while (c.moveToNext()) {
				IndustryModel m = new IndustryModel();
				m.industryCode = c.getString(c.getColumnIndexOrThrow("industryCode"));
				m.industryName = c.getString(c.getColumnIndexOrThrow("industryName"));
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The name of each code, in order ("" for an unknown code). */
	public List<String> getIndustryNames(String[] codes) {
		List<String> names = new ArrayList<String>();
		for (String code : codes) {
			Cursor c = BaseApplication.getDatabase().getDb().query("T_Industry", new String[] { "industryName" },
					"industryCode = ?", new String[] { String.valueOf(code) }, null, null, null);
			try {
				names.add(c.moveToFirst() ? c.getString(0) : "");
			} finally {
				c.close();
			}
		}
		return names;
	}

	/** The names of the codes joined by "、" (one code: its name; unknown: ""). */
	public String getIndustryName(String[] codes) {
		List<String> names = getIndustryNames(codes);
		// Every "" is removed, which drops unknown codes. For codes {a, x, b} with x unknown, the
		// result is "A、B". An empty array gives "".
		names.removeAll(java.util.Collections.singleton(""));
		return TextUtils.join("、", names);
	}
}
