/*
 * businessCode goes into params as an int and industryCode as text. Both setters return this, so
 * they chain before send.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** A business (with its promotions in an industry). (POST business/detail) */
public class BusinessRequest2 extends BaseRequest {

	public BusinessRequest2() {
		super("business/detail");
	}

	public BusinessRequest2 setBusinessCode(int businessCode) {
		params.put("businessCode", businessCode);
		return this;
	}

	public BusinessRequest2 setIndustryCode(String industryCode) {
		params.put("industryCode", industryCode);
		return this;
	}
}
