/*
 * Puts phone, new password and SMS code into the inherited params through chaining setters; the
 * reply is read as ResetPwdResponse.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** Sets a new password (as the login sends it, PasswordEncoder) with the SMS code. (POST user/password/reset) */
public class ResetPwdRequest extends BaseRequest {

	public ResetPwdRequest() {
		super("user/password/reset");
	}

	public ResetPwdRequest setPhone(String phone) {
		params.put("phone", phone);
		return this;
	}

	/**
	 * Stored exactly as passed, so the caller must encode it the way the login does.
	 */
	public ResetPwdRequest setPassword(String password) {
		params.put("password", password);
		return this;
	}

	public ResetPwdRequest setVerifyCode(String verifyCode) {
		params.put("verifyCode", verifyCode);
		return this;
	}
}
