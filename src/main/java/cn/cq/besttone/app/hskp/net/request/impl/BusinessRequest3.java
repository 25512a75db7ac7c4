/*
 * The order is identified by guid, and the user by userId and token, all as text. Setters chain,
 * and a repeated call overwrites the earlier value.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** The evaluation of an order. (POST order/evaluation) */
public class BusinessRequest3 extends BaseRequest {

	public BusinessRequest3() {
		super("order/evaluation");
	}

	public BusinessRequest3 setUserId(String userId) {
		params.put("userId", userId);
		return this;
	}

	public BusinessRequest3 setToken(String token) {
		params.put("token", token);
		return this;
	}

	public BusinessRequest3 setGuid(String guid) {
		params.put("guid", guid);
		return this;
	}
}
