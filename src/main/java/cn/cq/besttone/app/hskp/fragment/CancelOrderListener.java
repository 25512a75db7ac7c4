/*
 * Runs when the user confirms cancelling an order, passing the stored order's id to
 * OrderListFragment.cancelOrder, which starts a CancelOrderTask.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.DialogInterface;

import cn.cq.besttone.app.hskp.model.Order;

/**
 * 撤销订单确认监听器
 */
class CancelOrderListener implements DialogInterface.OnClickListener {
	final OrderListFragment owner;
	/**
	 * The order captured when the dialog was built; its id is read only when the button is
	 * clicked.
	 */
	private final Order order;

	CancelOrderListener(OrderListFragment orderListFragment, Order order) {
		owner = orderListFragment;
		this.order = order;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.cancelOrder(order.getId());
	}
}
