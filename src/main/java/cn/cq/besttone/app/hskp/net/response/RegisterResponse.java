/*
 * RegisterResponseHandler binds this; userId stays 0 when unbound.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of RegisterRequest: the id of the new account. */
public class RegisterResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public int userId;
}
