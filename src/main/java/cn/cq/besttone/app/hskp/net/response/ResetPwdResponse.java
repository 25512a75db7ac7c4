/*
 * ResetPwdResponseHandler binds this; success is false unless the record sets it.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of ResetPwdRequest: whether the password was changed. */
public class ResetPwdResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public boolean success;
}
