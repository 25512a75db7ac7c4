/*
 * Forwards an order row's cash-on-delivery button click to OrderListFragment.payOffline, which
 * opens the payment screen with type "N".
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;

/**
 * 货到付款按钮监听器
 */
class PayOfflineButtonListener implements View.OnClickListener {
	final OrderListFragment owner;

	PayOfflineButtonListener(OrderListFragment orderListFragment) {
		owner = orderListFragment;
	}

	@Override
	public void onClick(View v) {
		owner.payOffline(v);
	}
}
