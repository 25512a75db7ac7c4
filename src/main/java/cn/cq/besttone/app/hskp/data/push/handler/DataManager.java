/*
 * Joins the logged-in User from CRApplication with the profile row UserDao stores, and returns the
 * result as one UserInfo. getUserInfo asks CRApplication on every call, so a logout shows up at
 * once as null. The single cached field is reused only while both user id and token match, and
 * clear() makes the next call rebuild it.
 */
package cn.cq.besttone.app.hskp.data.push.handler;

import android.content.Context;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.database.dao.UserDao;
import cn.cq.besttone.app.hskp.database.model.UserInfo;
import cn.cq.besttone.app.hskp.model.User;

/**
 * The logged-in user as the other version's screens use it. The user itself is the one the current
 * version keeps (CRApplication.getUserInfo, saved as "userInfo"), whichever login made it; the
 * profile a password login stored (UserDao) is added when it is that user's. The joined user is
 * cached until the logged-in user or token changes, or until clear().
 */
public class DataManager {

	private final Context context;
	private UserInfo cached;

	public DataManager(Context context) {
		this.context = context;
	}

	/** The logged-in user, or null when nobody is logged in. */
	public synchronized UserInfo getUserInfo() {
		User user = CRApplication.getUserInfo(context);
		if (user == null) {
			return null;
		}
		String token = user.getAuthenticationToken();
		// A null token never matches. A user without a token is therefore rebuilt from the
		// database on every call.
		if (cached != null && String.valueOf(cached.userId).equals(user.getUserId())
				&& token != null && token.equals(cached.token)) {
			return cached;
		}
		UserInfo info = new UserDao().get();
		// The stored row is kept only when its id, as text, equals the login id. For example,
		// stored 42 matches "42", but "042" does not and gets an empty UserInfo.
		if (info == null || !String.valueOf(info.userId).equals(user.getUserId())) {
			info = new UserInfo();
		}
		try {
			// A non-numeric id is stored as 0. The cache test then fails for it, unless the id is
			// "0", so each call rebuilds.
			info.userId = Integer.parseInt(user.getUserId());
		} catch (NumberFormatException e) {
			info.userId = 0;
		}
		info.token = token;
		// When extra info is present, it overwrites both mobile and account. Otherwise the stored
		// values stay.
		if (user.getExtraInfo() != null) {
			info.mobile = user.getExtraInfo();
			info.account = user.getExtraInfo();
		}
		// A name already stored wins over the login's user name.
		if (info.name == null) {
			info.name = user.getUserName();
		}
		cached = info;
		return info;
	}

	/** Drops what is cached for the previous user. */
	public synchronized void clear() {
		cached = null;
	}
}
