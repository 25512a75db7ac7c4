/*
 * Opens the detail screen for a tapped order row, taking the Order from the list view's adapter at
 * the clicked position rather than from the fragment's orders list.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.cq.besttone.app.hskp.model.Order;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
	final OrderListFragment owner;

	OrderItemClickListener(OrderListFragment orderListFragment) {
		owner = orderListFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.openOrderDetail((Order) owner.listView
				.getAdapter().getItem(position));
	}
}
