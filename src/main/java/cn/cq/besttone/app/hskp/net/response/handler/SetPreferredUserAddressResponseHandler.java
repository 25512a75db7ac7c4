/*
 * Passes SetPreferredUserAddressResponse.class up; since that class adds no fields, only error and
 * status carry the outcome.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.SetPreferredUserAddressResponse;

/** Handles a reply read as SetPreferredUserAddressResponse. */
public class SetPreferredUserAddressResponseHandler extends BaseResponseHandler<SetPreferredUserAddressResponse> {

	public SetPreferredUserAddressResponseHandler() {
		super(SetPreferredUserAddressResponse.class);
	}
}
