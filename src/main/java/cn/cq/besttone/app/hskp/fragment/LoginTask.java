/*
 * Logs in with the phone number and code from LoginFragment. On success it stores the user, makes
 * the authentication token a default request parameter, and picks the next step from the host
 * activity's extras. The extras are tested in order (callback, pageIndex, book, preferential,
 * newTask) and only the first one present acts. It then sets the user id as the push alias and
 * finishes the host activity. On failure it shows the server message when there is one.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.activity.PreferentialActivity;
import cn.cq.besttone.app.hskp.common.ObjectStorage;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.model.User;
import cn.cq.besttone.app.hskp.task.BaseTask;
import cn.jpush.android.api.JPushInterface;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;
import com.velridex.android.base.util.CollectionUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录任务线程
 */
class LoginTask extends BaseTask<String, Integer, JsonResult>
{
	final LoginFragment fragment;

	LoginTask(LoginFragment loginFragment, Context context, String message)
	{
		super(context, message);
		this.fragment = loginFragment;
	}

	@Override
	protected JsonResult request(String... params)
			throws ApiException, IOException, RequestException
	{
		return CRApplication.getService().login(this.fragment.phoneEdit.getText().toString(),this.fragment.passwordEdit.getText().toString());
	}

	@Override
	protected void deliver(JsonResult result)
	{
		if (result.getSuccess()){
			User user = new User(result.getRecord());
			// The phone number typed at login is kept on the user as extra info before saving.
			user.setExtraInfo(this.fragment.phoneEdit.getText().toString());
			ObjectStorage.saveObject(this.fragment.activity, user, "userInfo");
			// The user is saved under "userInfo" and then read back from storage, so the
			// application holds the stored copy.
			CRApplication.setUserInfo((User) ObjectStorage.loadObject(this.fragment.activity, "userInfo"));
			Map<String, Object> tokenParams = new HashMap<String, Object>();
			tokenParams.put("authenticationToken",CRApplication.getUserInfo(this.fragment.activity).getAuthenticationToken());
			// Later service calls carry the token without each caller adding it.
			CRApplication.getService().getClient().setDefaultParams(tokenParams);
			if (this.fragment.getActivity().getIntent().hasExtra("callback")){
				// The callback extra is a Class, such as FavoriteActivity.class from MoreFragment,
				// and that activity is opened directly.
				Intent callbackIntent = new Intent(this.fragment.getActivity(),(Class) this.fragment.getActivity().getIntent().getSerializableExtra("callback"));
				this.fragment.startActivity(callbackIntent);
			}else if (this.fragment.getActivity().getIntent().hasExtra("pageIndex")){
				CRApplication.setTabIndex(this.fragment.getActivity().getIntent()
										.getIntExtra("pageIndex", 0));
				// The tab (1 personal centre, 2 orders) was shown before the login: it reloads on
				// its broadcast.
				this.fragment.activity.sendBroadcast(new Intent(CRApplication.getTabIndex() == 1
						? "yjzyh.broadcast.action.userscore" : "yjzyh.broadcast.action.order"));
			}else if (this.fragment.getActivity().getIntent().hasExtra("book")){
				Intent bookIntent = new Intent(this.fragment.activity,CommonActivity.class);
				Bundle bundle = new Bundle();
				bookIntent.putExtra("topTitle", "预定商品");
				bookIntent.putExtra("fragment", new BookOrderFragment());
				bookIntent.putExtra("fragmentName", "bookOrderFragment");
				// The "data" value comes from this fragment's arguments, not from the intent, so
				// the book flow needs arguments set on the LoginFragment.
				bundle.putSerializable("data", this.fragment.getArguments().getSerializable("data"));
				bookIntent.putExtra("bundle", bundle);
				this.fragment.startActivity(bookIntent);
			}else if (this.fragment.getActivity().getIntent().hasExtra("preferential")){
				Intent preferentialIntent = new Intent(this.fragment.activity,PreferentialActivity.class);
				// AdBannerClickListener supplies both "preferential" and "adBanner"; the banner is
				// passed on unchanged.
				preferentialIntent.putExtra("adBanner",this.fragment.getActivity().getIntent().getSerializableExtra("adBanner"));
				preferentialIntent.putExtra("userId", CRApplication.getUserInfo(this.fragment.activity).getUserId());
				this.fragment.startActivity(preferentialIntent);
			}else if (this.fragment.getActivity().getIntent().hasExtra("newTask")){
				Intent broadcastIntent = new Intent("yjzyh.broadcast.action.userscore");
				this.fragment.activity.sendBroadcast(broadcastIntent);
			}
			// Runs after every successful login, including when none of the extras matched.
			JPushInterface.init(this.fragment.getActivity());
			JPushInterface.setAlias(this.fragment.getActivity(),user.getUserId(), null);
			Log.d("JPUSH", "setAlias : " + user.getUserId());
			// The login screen closes in every success case, after any new activity has been
			// started.
			this.fragment.activity.finish();
		} else if (CollectionUtils.isNotEmpty(result.getMessage()).booleanValue())
			Toast.makeText(this.fragment.activity, result.getMessage(), Toast.LENGTH_LONG).show();
	}
	
}
