/*
 * Ties the login screens to the app-wide user held by CRApplication. Each getDefault call builds a
 * fresh object, so the address list cached by loadAddresses lives only in that instance and stays
 * empty until loadAddresses is called. loadUser is the step that turns a row saved by UserDao into
 * the session: after it, isLoggedIn reports true and requests carry the token.
 */
package cn.cq.besttone.app.hskp.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.common.ObjectStorage;
import cn.cq.besttone.app.hskp.data.push.handler.DataManager;
import cn.cq.besttone.app.hskp.database.dao.AddressDao;
import cn.cq.besttone.app.hskp.database.dao.UserDao;
import cn.cq.besttone.app.hskp.database.model.AddressModel;
import cn.cq.besttone.app.hskp.database.model.UserInfo;
import cn.cq.besttone.app.hskp.model.User;
import cn.jpush.android.api.JPushInterface;

import java.util.Collections;
import java.util.List;

/**
 * The login state of the other version's screens. There is one logged-in user for both versions:
 * the one CRApplication keeps (saved as "userInfo"). A password login stores its user with UserDao
 * and loadUser makes it that user, as the current version's SMS login does.
 */
public class AppConfig {

	/**
	 * Starts as an immutable empty list, so getAddresses never returns null before the first load.
	 */
	private List<AddressModel> addresses = Collections.emptyList();

	/** A new login state (BaseApplication keeps the one it gets). */
	public static AppConfig getDefault() {
		return new AppConfig();
	}

	private static Context context() {
		return BaseApplication.getInstance();
	}

	public boolean isLoggedIn() {
		// Being logged in means only that CRApplication has a user; the token is not checked here.
		return CRApplication.getUserInfo(context()) != null;
	}

	/** The holder of the logged-in user (getUserInfo()). */
	public DataManager getUserManager() {
		return BaseApplication.getDataManager();
	}

	/**
	 * Makes the user stored by UserDao the logged-in user of both versions: saved as "userInfo",
	 * its token sent with every request of the current version, its id the push alias.
	 */
	public void loadUser() {
		UserInfo info = new UserDao().get();
		// When nothing is stored, nothing changes, including any user already set.
		if (info == null) {
			return;
		}
		User user = new User();
		user.setUserId(String.valueOf(info.userId));
		user.setAuthenticationToken(info.token);
		user.setUserName(info.name);
		// The mobile number goes into the User's extra-info field.
		user.setExtraInfo(info.mobile);
		ObjectStorage.saveObject(context(), user, "userInfo");
		CRApplication.setUserInfo(user);
		// Sets the client's default parameters to a map holding only the token.
		CRApplication.getService().getClient().setDefaultParams(
				Collections.<String, Object>singletonMap("authenticationToken", info.token));
		JPushInterface.setAlias(context(), user.getUserId(), null);
	}

	/** Reloads the saved addresses (AddressDao). */
	public void loadAddresses() {
		addresses = new AddressDao().getAll();
	}

	/** The addresses as last loaded. */
	public List<AddressModel> getAddresses() {
		return addresses;
	}

	/** Opens the password login screen (extra from_type) for a result. */
	public void requestLogin(Activity activity, Integer fromType) {
		Intent intent = new Intent().setClassName(activity, "cn.cq.besttone.app.hskp.activity.LoginActivity");
		// intValue unboxes the argument, so a null fromType throws here before the screen opens.
		intent.putExtra("from_type", fromType.intValue());
		// Request code 0; the result comes back to the calling activity's onActivityResult.
		activity.startActivityForResult(intent, 0);
	}
}
