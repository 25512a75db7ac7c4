/*
 * Passes LoginResponse.class up; each reply is bound into it.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.LoginResponse;

/** Handles a reply read as LoginResponse. */
public class LoginResponseHandler extends BaseResponseHandler<LoginResponse> {

	public LoginResponseHandler() {
		super(LoginResponse.class);
	}
}
