/*
 * This status hides the base one, so the handler's 200 never reaches it.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of CheckAccountRequest: 1 registered, 2 disabled, 0 or 3 not registered. */
public class CheckAccountResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public int status;
}
