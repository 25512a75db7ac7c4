/*
 * Passes RegisterResponse.class up, so each reply is bound into it.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.RegisterResponse;

/** Handles a reply read as RegisterResponse. */
public class RegisterResponseHandler extends BaseResponseHandler<RegisterResponse> {

	public RegisterResponseHandler() {
		super(RegisterResponse.class);
	}
}
