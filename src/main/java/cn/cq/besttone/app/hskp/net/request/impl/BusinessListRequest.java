/*
 * The chained setters put industryCode and areaCode into params. Since params is a map, a setter
 * called twice keeps only its last value.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** The businesses that serve an industry, in a district or all. (POST business/list) */
public class BusinessListRequest extends BaseRequest {

	public BusinessListRequest() {
		super("business/list");
	}

	public BusinessListRequest setIndustryCode(String industryCode) {
		params.put("industryCode", industryCode);
		return this;
	}

	/** Code of the district; City.Chongqing.code for the whole city. */
	public BusinessListRequest setAreaCode(String areaCode) {
		params.put("areaCode", areaCode);
		return this;
	}
}
