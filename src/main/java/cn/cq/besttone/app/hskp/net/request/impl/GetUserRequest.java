/*
 * userId is stored as an int and password as text. Both setters return this and chain before send.
 */
package cn.cq.besttone.app.hskp.net.request.impl;

import cn.cq.besttone.app.hskp.net.request.BaseRequest;

/** The account's profile, its token and phones. (POST user/info) */
public class GetUserRequest extends BaseRequest {

	public GetUserRequest() {
		super("user/info");
	}

	public GetUserRequest setUserId(int userId) {
		params.put("userId", userId);
		return this;
	}

	public GetUserRequest setPassword(String password) {
		params.put("password", password);
		return this;
	}
}
