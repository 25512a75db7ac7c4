/*
 * Chained setters fill the order form in params, and the inherited send posts it to the submit
 * path. cancel does not use params at all. It builds its own map and posts it at once, so a cancel
 * needs no setters and leaves a half-built order in params untouched. Keys stay in params until
 * overwritten, so reusing one instance for a second order carries over any field the caller does
 * not set again.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import android.content.Context;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Places an order (send: POST order/submit, the reply an OrderResponse with orderId set) or cancels
 * one (cancel: POST order/cancel, the reply a FailResponse).
 */
public class OrderRequest extends BaseRequest {

	public OrderRequest() {
		super("order/submit");
	}

	/**
	 * The two setUser overloads write different keys: userId as an int and account as text.
	 * Calling both sends both.
	 */
	public OrderRequest setUser(int userId) {
		params.put("userId", userId);
		return this;
	}

	/** The account (login name) of the user. */
	public OrderRequest setUser(String account) {
		params.put("account", account);
		return this;
	}

	public OrderRequest setClientType(int clientType) {
		params.put("clientType", clientType);
		return this;
	}

	/** Code of the district (City.Chongqing.code when none). */
	public OrderRequest setArea(String area) {
		params.put("area", area);
		return this;
	}

	public OrderRequest setAddress(String address) {
		params.put("address", address);
		return this;
	}

	public OrderRequest setPhone(String phone) {
		params.put("phone", phone);
		return this;
	}

	/** 0: any business of the industry. */
	public OrderRequest setBusinessCode(int businessCode) {
		params.put("businessCode", businessCode);
		return this;
	}

	public OrderRequest setIndustryCode(String industryCode) {
		params.put("industryCode", industryCode);
		return this;
	}

	public OrderRequest setLeaveComments(String leaveComments) {
		params.put("leaveComments", leaveComments);
		return this;
	}

	public OrderRequest setPromotionId(int promotionId) {
		params.put("promotionId", promotionId);
		return this;
	}

	/** The extra items of the order, a JSON array [{typeId, value, sort}]. */
	public OrderRequest setOrderExList(String orderExList) {
		// Stored as the raw string, so the caller must serialize the JSON array before passing it.
		params.put("orderExList", orderExList);
		return this;
	}

	/** Cancels the order guid of the user. */
	public void cancel(Context context, String userId, String token, String guid, BaseResponseHandler<?> handler) {
		// A fresh map for each call, so repeated cancels share nothing. Here userId is text,
		// whereas setUser(int) stores it as a number.
		Map<String, Object> cancel = new HashMap<String, Object>();
		cancel.put("userId", userId);
		cancel.put("token", token);
		cancel.put("guid", guid);
		post("order/cancel", cancel, handler);
	}
}
