/*
 * Plain holder of the two industry columns that IndustryDao reads.
 */
package cn.cq.besttone.app.hskp.database.model;

/** A service industry (row of T_Industry). */
public class IndustryModel {
	public String industryCode;
	public String industryName;
}
