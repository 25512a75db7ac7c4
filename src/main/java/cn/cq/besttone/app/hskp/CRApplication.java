/*
 * Keeps app-wide state in static fields: the ServerApi service, the cached logged-in User, a
 * RegionDao and a tab index. onCreate builds the service and starts JPush. initPush sets the push
 * alias to the id of the User stored under the key "userInfo", and getUserInfo reads that same key
 * whenever its cache is empty.
 */
package cn.cq.besttone.app.hskp;

import android.content.Context;
import android.util.Log;

import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.common.ObjectStorage;
import cn.cq.besttone.app.hskp.common.RegionDao;
import cn.cq.besttone.app.hskp.model.ServerApi;
import cn.cq.besttone.app.hskp.model.User;
import cn.jpush.android.api.JPushInterface;

import com.velridex.android.base.util.CollectionUtils;

public class CRApplication extends BaseApplication{
	
	private static User userInfo;
	
	private static RegionDao regionDao;
	
	private static ServerApi service;
	
	private static int tabIndex;
	@Override
	public void onCreate() {
		super.onCreate();
		service = new ServerApi();
		initPush(this);
	}
	
	/**
	 * Creates the service on demand if onCreate has not set it yet.
	 */
	public static ServerApi getService(){
		if (service == null) {
			service = new ServerApi();
		}
		return service;
	}
	
	public static void stopPush(Context context){
		JPushInterface.stopPush(context);
	}
	
	public static void initPush(Context context){
		JPushInterface.init(context);
		
		Log.d("JPUSH", "not login");
		
		User user =  (User) ObjectStorage.loadObject(context, "userInfo");
		
		if(user != null){
			JPushInterface.setAlias(context,user.getUserId(),null);
			Log.d("JPUSH", "setAlias : "+user.getUserId());
		}
	}

	public static User getUserInfo(Context context) {
		
		if(userInfo == null)
		{
			// If the stored value fails this check, the cache stays null, so the next call reads
			// storage again.
			if(CollectionUtils.isNotNull(ObjectStorage.loadObject(context, "userInfo")))
				userInfo =  (User) ObjectStorage.loadObject(context, "userInfo");
			else
				userInfo = null;
		}
		
		return userInfo;
	}
	
	public static void setUserInfo(User user)
	{
		// Updates only the in-memory cache; nothing is written to ObjectStorage here.
		userInfo = user;
	}
	
	public static RegionDao getRegionDao() {
		return regionDao;
	}

	public static void setRegionDao(RegionDao regionDao) {
		CRApplication.regionDao = regionDao;
	}

	public static int getTabIndex() {
		return tabIndex;
	}

	public static void setTabIndex(int tabIndex) {
		CRApplication.tabIndex = tabIndex;
	}
}
