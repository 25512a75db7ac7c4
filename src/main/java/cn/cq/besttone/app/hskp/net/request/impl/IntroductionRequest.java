/*
 * Has one setter: the business code goes into params as an int, and the setter returns this for
 * chaining.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** A business's introduction. (POST business/introduction) */
public class IntroductionRequest extends BaseRequest {

	public IntroductionRequest() {
		super("business/introduction");
	}

	public IntroductionRequest setBusinessCode(int businessCode) {
		params.put("businessCode", businessCode);
		return this;
	}
}
