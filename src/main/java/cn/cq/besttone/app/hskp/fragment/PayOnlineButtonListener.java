/*
 * Forwards an order row's online payment button click to OrderListFragment.payOnline, which opens
 * the payment screen with type "Y".
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;

/**
 * 网上支付按钮监听器
 */
class PayOnlineButtonListener implements View.OnClickListener {
	final OrderListFragment owner;

	PayOnlineButtonListener(OrderListFragment orderListFragment) {
		owner = orderListFragment;
	}

	@Override
	public void onClick(View v) {
		owner.payOnline(v);
	}
}
