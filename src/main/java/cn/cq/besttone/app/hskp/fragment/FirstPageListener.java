/*
 * Pull-to-refresh handler for the order list: it resets the shared page index to 1 before
 * reloading, so a refresh always shows the first page.
 */
package cn.cq.besttone.app.hskp.fragment;

import cn.cq.besttone.app.hskp.view.AppleListView;

/**
 * 下拉刷新监听器(跳转到第一页)
 */
class FirstPageListener implements AppleListView.RefreshListener {
	final OrderListFragment owner;

	FirstPageListener(OrderListFragment orderListFragment) {
		owner = orderListFragment;
	}

	@Override
	public void onRefresh() {
		owner.pageIndex = 1;
		owner.reload();
	}
}
