/*
 * Passes GetUserAddressResponse.class up, so each reply's record is bound into that type.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.GetUserAddressResponse;

/** Handles a reply read as GetUserAddressResponse. */
public class GetUserAddressResponseHandler extends BaseResponseHandler<GetUserAddressResponse> {

	public GetUserAddressResponseHandler() {
		super(GetUserAddressResponse.class);
	}
}
