/*
 * Plain bound data with no logic, an element of BusinessDetail.contacts; it is Serializable so it
 * can be serialized with the detail that holds it.
 */
package cn.cq.besttone.app.hskp.net.response;

import java.io.Serializable;

/** One contact of a business: type a ContactType name, value the number, mail or picture URL; pictures show by sort. */
public class BusinessContact implements Serializable {
	private static final long serialVersionUID = 1L;

	public String type;
	public String value;
	public int sort;
}
