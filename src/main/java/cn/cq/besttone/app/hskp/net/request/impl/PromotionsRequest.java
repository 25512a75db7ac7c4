/*
 * Adds no parameters: only the endpoint path goes up, and the reply is read as PromotionsResponse.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** The promotions the businesses offer (POST promotion/list). */
public class PromotionsRequest extends BaseRequest {

	public PromotionsRequest() {
		super("promotion/list");
	}
}
