/*
 * CheckVerifyCodeResponseHandler binds this; success is false unless the record sets it true.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of CheckVerifyCodeRequest: whether the code is the one sent. */
public class CheckVerifyCodeResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public boolean success;
}
