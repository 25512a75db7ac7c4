/*
 * Advances the shared page index by one and reloads; no upper bound is checked here, and
 * LoadOrdersTask hides this control when pageIndex equals nextPage.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;

/**
 * 下一页监听器
 */
class NextPageClickListener implements View.OnClickListener {
	final OrderListFragment owner;

	NextPageClickListener(OrderListFragment orderListFragment) {
		owner = orderListFragment;
	}

	@Override
	public void onClick(View v) {
		owner.pageIndex = owner.pageIndex + 1;
		owner.reload();
	}

}
