/*
 * Builds the evaluation of one order. userId, token and guid identify the order; three int
 * ratings, an int evaluateType and free comment text describe it. Each setter returns this, so the
 * whole form chains before send.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** Evaluates a served order. (POST order/evaluate) */
public class EvaluateRequest extends BaseRequest {

	public EvaluateRequest() {
		super("order/evaluate");
	}

	public EvaluateRequest setUserId(String userId) {
		params.put("userId", userId);
		return this;
	}

	public EvaluateRequest setToken(String token) {
		params.put("token", token);
		return this;
	}

	public EvaluateRequest setGuid(String guid) {
		params.put("guid", guid);
		return this;
	}

	/**
	 * The ratings are stored as given with no range check, so any bounds are left to the server.
	 */
	public EvaluateRequest setLevel(int level) {
		params.put("level", level);
		return this;
	}

	public EvaluateRequest setServiceLevel(int serviceLevel) {
		params.put("serviceLevel", serviceLevel);
		return this;
	}

	public EvaluateRequest setSpeedLevel(int speedLevel) {
		params.put("speedLevel", speedLevel);
		return this;
	}

	public EvaluateRequest setEvaluateType(int evaluateType) {
		params.put("evaluateType", evaluateType);
		return this;
	}

	public EvaluateRequest setComment(String comment) {
		params.put("comment", comment);
		return this;
	}
}
