/*
 * Passes RatingPage.class up; each reply is bound into it.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.RatingPage;

/** Handles a reply read as RatingPage. */
public class PromotionListPresenter extends BaseResponseHandler<RatingPage> {

	public PromotionListPresenter() {
		super(RatingPage.class);
	}
}
