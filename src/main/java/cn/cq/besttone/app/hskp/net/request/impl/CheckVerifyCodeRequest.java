/*
 * Posts the phone together with the code the user typed, both as text. A setter left uncalled
 * leaves its key out of params entirely.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** Checks the SMS code of a phone (the code stays valid for the reset). (POST sms/verify) */
public class CheckVerifyCodeRequest extends BaseRequest {

	public CheckVerifyCodeRequest() {
		super("sms/verify");
	}

	public CheckVerifyCodeRequest setPhone(String phone) {
		params.put("phone", phone);
		return this;
	}

	public CheckVerifyCodeRequest setVerifyCode(String verifyCode) {
		params.put("verifyCode", verifyCode);
		return this;
	}
}
