/*
 * Handles a tap on an ad banner. With user info present, it opens PreferentialActivity with the
 * banner and the user id. Otherwise it opens CommonActivity showing LoginFragment, passes the
 * banner and a "preferential" marker along, and shows a "please log in first" toast.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.activity.PreferentialActivity;
import cn.cq.besttone.app.hskp.model.ContentItem;

import com.velridex.android.base.util.CollectionUtils;

class AdClickListener implements View.OnClickListener {
	/**
	 * The AdLoadTask that built the banner; owner.owner is the HomeFragment2 supplying the context
	 * and startActivity.
	 */
	final AdLoadTask owner;
	private final ContentItem banner;

	AdClickListener(AdLoadTask owner, ContentItem banner) {
		this.owner = owner;
		this.banner = banner;
	}
	
	@Override
	public void onClick(View v) {
		if(CollectionUtils.isNotEmpty(CRApplication
				.getUserInfo(owner.owner.context))) {
			
			Intent intent = new Intent(owner.owner.context, PreferentialActivity.class);
			intent.putExtra("adBanner", banner);
			intent.putExtra("userId", CRApplication.getUserInfo(owner.owner.context).getUserId());
			owner.owner.startActivity(intent);
		} else {
			Intent intent = new Intent(
					owner.owner.context, CommonActivity.class);
			
			// The title means "My account".
			intent.putExtra("topTitle", "我的账号");
			intent.putExtra("fragment", new LoginFragment());
			intent.putExtra("fragmentName", "loginFragment");
			intent.putExtra("adBanner", banner);
			intent.putExtra("preferential", "preferential");
			
			owner.owner.startActivity(intent);
			Toast.makeText(owner.owner.context,
					"请先执行登录操作", Toast.LENGTH_LONG).show();
		}
	}
	
}
