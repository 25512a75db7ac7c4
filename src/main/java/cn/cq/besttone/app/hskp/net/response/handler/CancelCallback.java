/*
 * Passes FailResponse.class up, so cancel replies are bound into it.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.FailResponse;

/** Handles a reply read as FailResponse. */
public class CancelCallback extends BaseResponseHandler<FailResponse> {

	public CancelCallback() {
		super(FailResponse.class);
	}
}
