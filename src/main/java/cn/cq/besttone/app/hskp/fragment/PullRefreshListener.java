/*
 * On a pull-to-refresh of the list view, resets the staff list to page 1 and reloads it with the
 * current sort.
 */
package cn.cq.besttone.app.hskp.fragment;

import cn.cq.besttone.app.hskp.view.AppleListView;

final class PullRefreshListener implements AppleListView.RefreshListener {
	final StaffListFragment fragment;

	PullRefreshListener(StaffListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.pageNo = 1;
		fragment.reload();
	}

}
