/*
 * Passes ErrorResponse.class up; replies are bound into it.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.ErrorResponse;

/** Handles a reply read as ErrorResponse. */
public class DetailCallback extends BaseResponseHandler<ErrorResponse> {

	public DetailCallback() {
		super(ErrorResponse.class);
	}
}
