/*
 * LoginResponseHandler binds this; userId stays 0 when unbound.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of LoginRequest: the id of the account. */
public class LoginResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public int userId;
}
