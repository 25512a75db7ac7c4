/*
 * Builds one comments request: each setter puts one value into the inherited params under the key
 * the endpoint reads and returns this, so calls chain before send. The reply is read as RatingPage
 * through PromotionListPresenter.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** One page of a business's comments, newest first, as of requestTime. (POST business/comments) */
public class PromotionListRequest extends BaseRequest {

	public PromotionListRequest() {
		// The path handed to the base class is the endpoint the request posts to.
		super("business/comments");
	}

	public PromotionListRequest setBusinessCode(int businessCode) {
		params.put("businessCode", businessCode);
		return this;
	}

	public PromotionListRequest setPage(int page) {
		params.put("page", page);
		return this;
	}

	public PromotionListRequest setPageSize(int pageSize) {
		params.put("pageSize", pageSize);
		return this;
	}

	public PromotionListRequest setRequestTime(String requestTime) {
		params.put("requestTime", requestTime);
		return this;
	}

	/**
	 * userId, token and mobile go alongside the paging values; a setter never called puts nothing
	 * for its key.
	 */
	public PromotionListRequest setUserId(int userId) {
		params.put("userId", userId);
		return this;
	}

	public PromotionListRequest setToken(String token) {
		params.put("token", token);
		return this;
	}

	public PromotionListRequest setMobile(String mobile) {
		params.put("mobile", mobile);
		return this;
	}
}
