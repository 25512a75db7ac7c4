/*
 * Setters chain and each overwrites its own key in params. userId goes in as an int, while token
 * and addressId stay text.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** Deletes an address of the account. (POST user/address/delete) */
public class DelUserAddressRequest extends BaseRequest {

	public DelUserAddressRequest() {
		super("user/address/delete");
	}

	public DelUserAddressRequest setUserId(int userId) {
		params.put("userId", userId);
		return this;
	}

	public DelUserAddressRequest setToken(String token) {
		params.put("token", token);
		return this;
	}

	public DelUserAddressRequest setAddressId(String addressId) {
		params.put("addressId", addressId);
		return this;
	}
}
