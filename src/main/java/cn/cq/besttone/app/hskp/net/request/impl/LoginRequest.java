/*
 * phone and password go into params exactly as passed. Any encoding of the password must therefore
 * happen before setPassword is called.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** Password login: the account id of a phone and password (PasswordEncoder). (POST user/login) */
public class LoginRequest extends BaseRequest {

	public LoginRequest() {
		super("user/login");
	}

	public LoginRequest setPhone(String phone) {
		params.put("phone", phone);
		return this;
	}

	public LoginRequest setPassword(String password) {
		params.put("password", password);
		return this;
	}
}
