/*
 * userId is stored as an int and the password as text. Setters chain, and any setter left uncalled
 * leaves its key out of params.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** The account's addresses. (POST user/address/list) */
public class GetUserAddressRequest extends BaseRequest {

	public GetUserAddressRequest() {
		super("user/address/list");
	}

	public GetUserAddressRequest setUserId(int userId) {
		params.put("userId", userId);
		return this;
	}

	public GetUserAddressRequest setPassword(String password) {
		params.put("password", password);
		return this;
	}
}
