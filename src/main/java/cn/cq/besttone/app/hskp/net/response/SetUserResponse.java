/*
 * SetUserResponseHandler binds this; success is false unless the record sets it.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of SetUserRequest: whether the profile was saved. */
public class SetUserResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public boolean success;
}
