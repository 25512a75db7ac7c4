/*
 * Pull-to-refresh handler for ProductListFragment2. It sets the shared page counter back to the
 * first page and runs the search again.
 */
package cn.cq.besttone.app.hskp.fragment;

import cn.cq.besttone.app.hskp.view.AppleListView;

class FirstPageRefreshListener implements AppleListView.RefreshListener {

	final ProductListFragment2 owner;

	FirstPageRefreshListener(ProductListFragment2 fragment) {
		owner = fragment;
	}

	@Override
	public void onRefresh() {

		owner.pageIndex = 1;
		owner.reload();
	}
}
