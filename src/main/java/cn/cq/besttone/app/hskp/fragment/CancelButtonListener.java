/*
 * Forwards a click on an order row's cancel button to OrderListFragment.doCancel, which asks for
 * confirmation before anything is sent.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;

/**
 * “取消”按钮监听器
 */
class CancelButtonListener implements View.OnClickListener {
	final OrderListFragment owner;

	CancelButtonListener(OrderListFragment orderListFragment) {
		owner = orderListFragment;
	}

	@Override
	public void onClick(View v) {
		owner.doCancel(v);
	}
}
