/*
 * Binds into plain BaseResponse, so listeners see only error and status.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.BaseResponse;

/** Handles a reply about the districts (the address screen of an order listens to it). */
public class AreaRequest extends BaseResponseHandler<BaseResponse> {

	public AreaRequest() {
		super(BaseResponse.class);
	}
}
