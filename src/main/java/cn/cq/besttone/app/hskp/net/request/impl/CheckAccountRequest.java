/*
 * Carries a single field: setPhone stores the phone to check and returns this, so it chains before
 * send.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** Whether a phone has an account (CheckAccountResponse.status). (POST user/check) */
public class CheckAccountRequest extends BaseRequest {

	public CheckAccountRequest() {
		super("user/check");
	}

	public CheckAccountRequest setPhone(String phone) {
		params.put("phone", phone);
		return this;
	}
}
