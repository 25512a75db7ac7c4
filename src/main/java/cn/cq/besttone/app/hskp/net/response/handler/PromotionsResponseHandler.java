/*
 * Passes PromotionsResponse.class up, so each reply is bound into it.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.PromotionsResponse;

/** Handles a reply read as PromotionsResponse. */
public class PromotionsResponseHandler extends BaseResponseHandler<PromotionsResponse> {

	public PromotionsResponseHandler() {
		super(PromotionsResponse.class);
	}
}
