/*
 * On any message, moves the owner's ad pager to its currentPage, as set by the auto-scroll task.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.os.Handler;
import android.os.Message;

class HomeHandler2 extends Handler {
	final HomeFragment2 owner;
	
	HomeHandler2(HomeFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.adPager.setCurrentItem(owner.currentPage);// 切换当前显示的图片
	}
}
