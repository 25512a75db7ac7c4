/*
 * Sends the account id, its token and the address id through chaining setters; the reply,
 * SetPreferredUserAddressResponse, carries only error and status.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** Makes an address the preferred one. (POST user/address/preferred) */
public class SetPreferredUserAddressRequest extends BaseRequest {

	public SetPreferredUserAddressRequest() {
		super("user/address/preferred");
	}

	public SetPreferredUserAddressRequest setUserId(int userId) {
		params.put("userId", userId);
		return this;
	}

	public SetPreferredUserAddressRequest setToken(String token) {
		params.put("token", token);
		return this;
	}

	/**
	 * A String, like AddressInfo.id and AddUserAddressResponse.addressId.
	 */
	public SetPreferredUserAddressRequest setAddressId(String addressId) {
		params.put("addressId", addressId);
		return this;
	}
}
