/*
 * Passes GetIntroductionResponse.class up, so each reply's record is bound into it.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.GetIntroductionResponse;

/** Handles a reply read as GetIntroductionResponse. */
public class IntroductionPresenter extends BaseResponseHandler<GetIntroductionResponse> {

	public IntroductionPresenter() {
		super(GetIntroductionResponse.class);
	}
}
