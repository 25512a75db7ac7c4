/*
 * Bound as GetUserResponse.user. toModel copies the profile into a new UserInfo and fills both
 * account and mobile from mobile.
 */
package cn.cq.besttone.app.hskp.net.response;

import cn.cq.besttone.app.hskp.database.model.Contact;
import cn.cq.besttone.app.hskp.database.model.UserInfo;

import java.io.Serializable;

/** The account's profile as the server sends it. */
public class UserData implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String token;
	public String mobile;
	public String password;
	public String name;
	public int gender;
	public String email;
	/**
	 * An int here, while SetUserRequest sends needPassword as a boolean.
	 */
	public int needPassword;
	public String realName;
	public String birthday;
	/**
	 * Starts empty; toModel does not copy the phones.
	 */
	public Contact[] phones = new Contact[0];

	/** The user to store (UserDao); the account is the mobile number. */
	public UserInfo toModel() {
		UserInfo u = new UserInfo();
		u.userId = id;
		u.account = mobile;
		u.token = token;
		u.mobile = mobile;
		u.password = password;
		u.name = name;
		u.gender = gender;
		u.email = email;
		u.needPassword = needPassword;
		u.realName = realName;
		u.birthday = birthday;
		return u;
	}
}
