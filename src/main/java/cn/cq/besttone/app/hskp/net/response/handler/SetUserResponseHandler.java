/*
 * Passes SetUserResponse.class up; each reply is bound into it.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.SetUserResponse;

/** Handles a reply read as SetUserResponse. */
public class SetUserResponseHandler extends BaseResponseHandler<SetUserResponse> {

	public SetUserResponseHandler() {
		super(SetUserResponse.class);
	}
}
