/*
 * Passes GetVerificationResponse.class up, so each reply's record is bound into that type.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.GetVerificationResponse;

/** Handles a reply read as GetVerificationResponse. */
public class GetVerificationResponseHandler extends BaseResponseHandler<GetVerificationResponse> {

	public GetVerificationResponseHandler() {
		super(GetVerificationResponse.class);
	}
}
