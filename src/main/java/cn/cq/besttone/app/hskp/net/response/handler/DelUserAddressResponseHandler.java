/*
 * Passes DelUserAddressResponse.class up, so each reply's record is bound into that type.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.DelUserAddressResponse;

/** Handles a reply read as DelUserAddressResponse. */
public class DelUserAddressResponseHandler extends BaseResponseHandler<DelUserAddressResponse> {

	public DelUserAddressResponseHandler() {
		super(DelUserAddressResponse.class);
	}
}
