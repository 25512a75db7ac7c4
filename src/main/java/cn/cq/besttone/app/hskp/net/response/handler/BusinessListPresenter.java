/*
 * Hands BusinessListResponse.class to the base, so each reply's record is bound into it.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.BusinessListResponse;

/** Handles a reply read as BusinessListResponse. */
public class BusinessListPresenter extends BaseResponseHandler<BusinessListResponse> {

	public BusinessListPresenter() {
		super(BusinessListResponse.class);
	}
}
