/*
 * Plain serializable holder for the stored user's columns. UserDao copies these one to one, and
 * DataManager fills them from the login.
 */
package cn.cq.besttone.app.hskp.database.model;

import java.io.Serializable;

/**
 * The logged-in user as the other version's screens see it (row of T_User). The current version
 * keeps the same user as model.User; DataManager joins the two.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * DataManager sets this to 0 when the login id is not a number.
	 */
	public int userId;
	/** The login name (the mobile number), sent by the order requests as the user. */
	public String account;
	public String token;
	public String mobile;
	/** The password as sent to the server (PasswordEncoder). */
	public String password;
	public String name;
	/** 1 male, 0 female. */
	public int gender;
	public String email;
	/** 1 when the account asks for its password. */
	public int needPassword;
	public String realName;
	public String birthday;
}
