/*
 * Each constant pairs a T_Industry code with its display title. A lookup by code must compare
 * against code, not against the constant's name.
 */
package cn.cq.besttone.app.hskp.base;

/**
 * Industries the order screen treats specially (codes of T_Industry). FixEX and MaidEX stand for
 * two industries each; the order screen lets the customer choose one of them.
 */
public enum Industry {
	Maid("0103", "保姆"),
	MonthNurse("0118", "月嫂育婴"),
	MaidEX("0199", "保姆/月嫂"),
	Electronic("0202", "家电维修"),
	Computer("0207", "电脑维修"),
	FixEX("0299", "电脑/家电维修");

	public final String code;
	public final String title;

	Industry(String code, String title) {
		this.code = code;
		this.title = title;
	}
}
