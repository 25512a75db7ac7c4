/*
 * GetVerificationResponseHandler binds this; success is false unless the record sets it true.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of GetVerificationRequest: whether a code was sent. */
public class GetVerificationResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public boolean success;
}
