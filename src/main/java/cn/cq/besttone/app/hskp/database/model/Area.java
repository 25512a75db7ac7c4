/*
 * Plain holder for one T_Area row, filled field by field by AreaDao.
 */
package cn.cq.besttone.app.hskp.database.model;

/** An administrative area (row of T_Area): level 1 province, 2 city, 3 district. */
public class Area {
	public String code;
	public String name;
	/** The name with its parents', e.g. 重庆市渝中区. */
	public String fullName;
	public String parentCode;
	public int level;
}
