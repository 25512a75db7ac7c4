/*
 * Each setter stores one field in params and returns this, so calls chain before send. A setter
 * left uncalled leaves its key out of params.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** Adds an address to the account (at most 5). (POST user/address/add) */
public class AddUserAddressRequest extends BaseRequest {

	public AddUserAddressRequest() {
		super("user/address/add");
	}

	public AddUserAddressRequest setUserId(int userId) {
		params.put("userId", userId);
		return this;
	}

	public AddUserAddressRequest setToken(String token) {
		params.put("token", token);
		return this;
	}

	public AddUserAddressRequest setAddress(String address) {
		params.put("address", address);
		return this;
	}

	public AddUserAddressRequest setAreaCode(String areaCode) {
		params.put("areaCode", areaCode);
		return this;
	}

	public AddUserAddressRequest setLatitude(double latitude) {
		// latitude and longitude are stored as doubles and userId as an int; address, areaCode and
		// token stay text.
		params.put("latitude", latitude);
		return this;
	}

	public AddUserAddressRequest setLongitude(double longitude) {
		params.put("longitude", longitude);
		return this;
	}
}
