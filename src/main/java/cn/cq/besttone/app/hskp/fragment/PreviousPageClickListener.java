/*
 * Steps the shared page index back by one but never below 1, then reloads; on page 1 it simply
 * reloads page 1.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;

/**
 * 上一页监听器
 */
class PreviousPageClickListener implements View.OnClickListener {
	final OrderListFragment owner;

	PreviousPageClickListener(OrderListFragment orderListFragment) {
		owner = orderListFragment;
	}

	@Override
	public void onClick(View v) {
		if (owner.pageIndex > 1) {
			owner.pageIndex = owner.pageIndex - 1;
		}
		owner.reload();
	}

}
