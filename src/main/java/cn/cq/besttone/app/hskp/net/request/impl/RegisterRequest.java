/*
 * Collects phone, SMS code and password through chaining setters into the inherited params; the
 * reply is read as RegisterResponse, whose userId names the account.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** Opens an account (or sets the password of one an SMS login made) with the SMS code. (POST user/register) */
public class RegisterRequest extends BaseRequest {

	public RegisterRequest() {
		super("user/register");
	}

	public RegisterRequest setPhone(String phone) {
		params.put("phone", phone);
		return this;
	}

	public RegisterRequest setVerifyCode(String verifyCode) {
		params.put("verifyCode", verifyCode);
		return this;
	}

	/**
	 * Put as given; nothing here encodes the password.
	 */
	public RegisterRequest setPassword(String password) {
		params.put("password", password);
		return this;
	}
}
