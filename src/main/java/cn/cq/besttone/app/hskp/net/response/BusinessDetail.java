/*
 * Bound from a reply record; the arrays start empty, so they are not null when binding leaves them
 * untouched.
 */
package cn.cq.besttone.app.hskp.net.response;

import java.io.Serializable;

/** A business: its contacts, the industries it serves, its rating (sum and count of stars), tags and promotions. */
public class BusinessDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	public int businessCode;
	public String name;
	public String address;
	public String description;
	/** Tags. */
	public String[] descriptions = new String[0];
	/**
	 * The average is ratingSum / ratingCount, for example 14 / 3 gives about 4.7 stars; with
	 * ratingCount 0 there is none.
	 */
	public int ratingSum;
	public int ratingCount;
	public BusinessContact[] contacts = new BusinessContact[0];
	public IndustryItem[] industries = new IndustryItem[0];
	public Promotion[] promotions = new Promotion[0];
}
