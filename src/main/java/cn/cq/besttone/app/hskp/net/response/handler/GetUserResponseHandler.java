/*
 * Passes GetUserResponse.class up; each reply is bound into it.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.GetUserResponse;

/** Handles a reply read as GetUserResponse. */
public class GetUserResponseHandler extends BaseResponseHandler<GetUserResponse> {

	public GetUserResponseHandler() {
		super(GetUserResponse.class);
	}
}
