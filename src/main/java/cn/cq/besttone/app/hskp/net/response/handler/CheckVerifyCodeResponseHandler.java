/*
 * Passes CheckVerifyCodeResponse.class up, so each reply's record is bound into that type.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.CheckVerifyCodeResponse;

/** Handles a reply read as CheckVerifyCodeResponse. */
public class CheckVerifyCodeResponseHandler extends BaseResponseHandler<CheckVerifyCodeResponse> {

	public CheckVerifyCodeResponseHandler() {
		super(CheckVerifyCodeResponse.class);
	}
}
