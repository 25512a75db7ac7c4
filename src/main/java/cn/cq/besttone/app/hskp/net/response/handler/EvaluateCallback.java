/*
 * Passes EvaluateResponse.class up, so each reply is bound into it.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.EvaluateResponse;

/** Handles a reply read as EvaluateResponse. */
public class EvaluateCallback extends BaseResponseHandler<EvaluateResponse> {

	public EvaluateCallback() {
		super(EvaluateResponse.class);
	}
}
