/*
 * Reloads the order list's current page whenever the fragment's registered order broadcast
 * arrives; pageIndex is left as it is.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderListReceiver extends BroadcastReceiver {
	final OrderListFragment owner;

	OrderListReceiver(OrderListFragment orderListFragment) {
		this.owner = orderListFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.reload();
	}
}
