/*
 * Each constant carries its city's area code as a string.
 */
package cn.cq.besttone.app.hskp.base;

/** The cities served, by area code (T_Area). */
public enum City {
	Chongqing("500000");

	public final String code;

	City(String code) {
		this.code = code;
	}
}
