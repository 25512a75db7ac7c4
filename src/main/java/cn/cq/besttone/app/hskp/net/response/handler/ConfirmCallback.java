/*
 * Passes OrderResponse.class up; the record's status fills the order's own field.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.OrderResponse;

/** Handles a reply read as OrderResponse. */
public class ConfirmCallback extends BaseResponseHandler<OrderResponse> {

	public ConfirmCallback() {
		super(OrderResponse.class);
	}
}
