/*
 * Forwards a click on an order row's resend button to OrderListFragment.resendMessage, which opens
 * the resend screen with that order.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;

/**
 * 重寄短信按钮监听器
 */
class ResendButtonListener implements View.OnClickListener {
	final OrderListFragment owner;

	ResendButtonListener(OrderListFragment orderListFragment) {
		owner = orderListFragment;
	}

	@Override
	public void onClick(View v) {
		owner.resendMessage(v);
	}
}
