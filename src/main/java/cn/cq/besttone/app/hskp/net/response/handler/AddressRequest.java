/*
 * Binds into BaseResponse itself, so only error and status survive and the record's other fields
 * are dropped.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.BaseResponse;

/** Handles a reply about the account's addresses (the address screen of an order listens to it). */
public class AddressRequest extends BaseResponseHandler<BaseResponse> {

	public AddressRequest() {
		super(BaseResponse.class);
	}
}
