/*
 * Passes ResetPwdResponse.class up, so each reply is bound into it.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.ResetPwdResponse;

/** Handles a reply read as ResetPwdResponse. */
public class ResetPwdResponseHandler extends BaseResponseHandler<ResetPwdResponse> {

	public ResetPwdResponseHandler() {
		super(ResetPwdResponse.class);
	}
}
