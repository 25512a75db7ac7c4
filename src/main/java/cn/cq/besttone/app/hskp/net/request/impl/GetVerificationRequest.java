/*
 * setPhone puts the target phone into params and returns this, so the request reads as one chain
 * ending in send.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** Sends an SMS code to a phone. (POST sms/code) */
public class GetVerificationRequest extends BaseRequest {

	public GetVerificationRequest() {
		super("sms/code");
	}

	public GetVerificationRequest setPhone(String phone) {
		params.put("phone", phone);
		return this;
	}
}
