/*
 * Launch screen that sets up update checks and a push alias, then after a delay runs one of two
 * tasks, chosen by whether the app has been started before. It also restores a saved user from
 * ObjectStorage into CRApplication. That user's token is then set as a default request parameter
 * on the shared client. checkUpdate starts LoadAppInfoTask.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.common.ObjectStorage;
import cn.cq.besttone.app.hskp.model.User;
import cn.jpush.android.api.JPushInterface;

import com.velridex.android.base.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页：首次启动与再次启动分别延时进入下一页，并恢复已保存的用户信息
 * 
 */
public class LoadActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_load);

		initSdkAndAlias();
		initPrefsAndUser();
	}

	private void initSdkAndAlias() {
		// 友盟应用检测版本信息
		com.umeng.update.c.c(true);
		com.umeng.update.c.b(false);
		com.umeng.update.c.c(this);
		com.umeng.update.c.a(new LoadUpdateListener(this));
		// 极光推送
		User user = CRApplication.getUserInfo(LoadActivity.this);
		if (user != null) {
			JPushInterface.init(this);
			JPushInterface.setAlias(LoadActivity.this, user.getUserId(), null);
		}
	}

	private void initPrefsAndUser() {
		// 判断是否第一次进入程序以启动不同的启动页
		SharedPreferences prefs = getSharedPreferences("default",
				MODE_PRIVATE);
		// A first launch waits 3000 ms for LoadStartupTask, and later launches wait 1000 ms for
		// LoadContinueTask. The flag is saved as false right away, before the delayed task runs.
		if (prefs.getBoolean("isFirstShow", true)) {
			new Handler().postDelayed(new LoadStartupTask(this), 3000);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isFirstShow", false);
			editor.commit();
		} else {
			new Handler().postDelayed(new LoadContinueTask(this), 1000);
		}

		User user = (User) ObjectStorage.loadObject(LoadActivity.this, "userInfo");
		if (CollectionUtils.isNotEmpty(user)) {
			CRApplication.setUserInfo(user);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("authenticationToken",
					CRApplication.getUserInfo(this).getAuthenticationToken());
			// Passes a map holding only the token as the client's default parameters.
			CRApplication.getService().getClient().setDefaultParams(params);
		}
	}

	final void checkUpdate() {
		new LoadAppInfoTask(this, this).execute("");
	}

}
