/*
 * GetUserResponseHandler binds this; user.toModel gives the UserInfo to store.
 */
package cn.cq.besttone.app.hskp.net.response;

/** Reply of GetUserRequest: the account's profile. */
public class GetUserResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public UserData user;
}
