/*
 * EvaluateCallback binds this; success is false unless the record sets it.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of EvaluateRequest: whether the evaluation was stored. */
public class EvaluateResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public boolean success;
}
