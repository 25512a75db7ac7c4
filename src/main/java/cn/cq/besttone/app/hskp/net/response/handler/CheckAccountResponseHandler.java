/*
 * Passes CheckAccountResponse.class up; the record's status lands on that class's own field.
 */
package cn.cq.besttone.app.hskp.net.response.handler;

import cn.cq.besttone.app.hskp.net.response.CheckAccountResponse;

/** Handles a reply read as CheckAccountResponse. */
public class CheckAccountResponseHandler extends BaseResponseHandler<CheckAccountResponse> {

	public CheckAccountResponseHandler() {
		super(CheckAccountResponse.class);
	}
}
