/*
 * DetailCallback binds replies into this; evaluation has no default, so it is null when unbound.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of BusinessRequest3: the evaluation of an order (null when it has none). */
public class ErrorResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public EvaluationInfo evaluation;
}
