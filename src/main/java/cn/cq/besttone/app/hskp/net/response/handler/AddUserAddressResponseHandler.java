/*
 * Hands AddUserAddressResponse.class to the base, so every reply's record is bound into that type.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.AddUserAddressResponse;

/** Handles a reply read as AddUserAddressResponse. */
public class AddUserAddressResponseHandler extends BaseResponseHandler<AddUserAddressResponse> {

	public AddUserAddressResponseHandler() {
		super(AddUserAddressResponse.class);
	}
}
