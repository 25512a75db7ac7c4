/*
 * One element of BusinessDetail.industries; industryCode is a String, as in Promotion and
 * OrderResponse.
 */
package cn.cq.besttone.app.hskp.net.response;

import java.io.Serializable;

/** One industry a business serves. */
public class IndustryItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String industryCode;
}
