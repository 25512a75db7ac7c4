/*
 * Handles a tap on one home-page banner. When stored user info is present, it opens
 * PreferentialActivity with the banner item and the user id. Otherwise it opens the login screen
 * inside CommonActivity with the same banner, so that LoginTask can open PreferentialActivity once
 * login succeeds. AdBannerTask creates one of these per banner.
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

/**
 * 广告图展示——广告图点击事件监听器
 */
class AdBannerClickListener implements View.OnClickListener {
	/**
	 * Reached as task.fragment for both the context and startActivity; the listener keeps no
	 * fragment reference of its own.
	 */
	final AdBannerTask task;
	private final ContentItem item;

	AdBannerClickListener(AdBannerTask asyncTask, ContentItem contentItem) {
		this.task = asyncTask;
		this.item = contentItem;
	}
	
	@Override
	public void onClick(View v) {
		if (CollectionUtils.isNotEmpty(CRApplication.getUserInfo(this.task.fragment.context)).booleanValue()) {
			Intent preferentialIntent = new Intent(this.task.fragment.context, PreferentialActivity.class);
			preferentialIntent.putExtra("adBanner", this.item);
			preferentialIntent.putExtra("userId", CRApplication.getUserInfo(this.task.fragment.context).getUserId());
			this.task.fragment.startActivity(preferentialIntent);
		} else {
			Intent loginIntent = new Intent(this.task.fragment.context, CommonActivity.class);
			loginIntent.putExtra("topTitle", "我的账号");
			loginIntent.putExtra("fragment", new LoginFragment());
			loginIntent.putExtra("fragmentName", "loginFragment");
			// LoginTask reads both of these extras back: the "preferential" marker selects its
			// banner branch, and "adBanner" is forwarded unchanged to PreferentialActivity.
			loginIntent.putExtra("adBanner", this.item);
			loginIntent.putExtra("preferential", "preferential");
			this.task.fragment.startActivity(loginIntent);
			Toast.makeText(this.task.fragment.context, "请先执行登录操作", Toast.LENGTH_LONG).show();
		}		
	}
}
