/*
 * Keeps one shared instance that stores nothing itself and answers each login check by asking the
 * app config at the moment of the call.
 */
package cn.cq.besttone.app.hskp.util;

import cn.cq.besttone.app.hskp.base.BaseApplication;

/** Whether a user is logged in (the one user of both versions, see AppConfig). */
public class UserSession {

	private static final UserSession INSTANCE = new UserSession();

	public static UserSession getInstance() {
		return INSTANCE;
	}

	public boolean isLoggedIn() {
		return BaseApplication.getAppConfig().isLoggedIn();
	}
}
