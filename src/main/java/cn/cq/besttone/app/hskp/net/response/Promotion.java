/*
 * Plain bound data whose getters return each field unchanged; it appears in
 * PromotionsResponse.promotions and BusinessDetail.promotions.
 */
package cn.cq.besttone.app.hskp.net.response;

import java.io.Serializable;

/** A promotion of a business in one industry, between startTime and endTime ("yyyy-MM-dd HH:mm:ss"). */
public class Promotion implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	/**
	 * The same code as BusinessDetail.businessCode.
	 */
	public int businessCode;
	public String businessName;
	public String industryCode;
	public String title;
	/**
	 * Kept as strings; in that fixed-width format, string order matches time order.
	 */
	public String startTime;
	public String endTime;
	public String description;

	public int getId() {
		return id;
	}

	public int getBusinessCode() {
		return businessCode;
	}

	public String getBusinessName() {
		return businessName;
	}

	public String getIndustryCode() {
		return industryCode;
	}

	public String getTitle() {
		return title;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getDescription() {
		return description;
	}
}
