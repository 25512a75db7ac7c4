/*
 * Hands BusinessResponse.class to the base; each reply's record is bound into that type.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.BusinessResponse;

/** Handles a reply read as BusinessResponse. */
public class BusinessPresenter extends BaseResponseHandler<BusinessResponse> {

	public BusinessPresenter() {
		super(BusinessResponse.class);
	}
}
