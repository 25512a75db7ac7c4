/*
 * Unlike the setter-based requests, it takes all three fields in its constructor, so a new
 * instance is complete and ready to send.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** An order of the user, by its guid (POST order/detail). */
public class ConfirmRequest extends BaseRequest {

	public ConfirmRequest(String userId, String token, String guid) {
		super("order/detail");
		params.put("userId", userId);
		params.put("token", token);
		params.put("guid", guid);
	}
}
