/*
 * Extends the shared order list with a page setter, a public reload and a check on resume. Other
 * screens set needForceRefresh. The next onResume reloads once and clears the flag, but only while
 * someone is logged in; otherwise the flag waits for a later resume.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Intent;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.activity.OrderActivity;
import cn.cq.besttone.app.hskp.model.Order;

/**
 * The order tab of MainActivity: the order list, which the order screens move to a page and
 * reload after they change an order. An order opens in OrderActivity, by its guid (its code).
 */
public class OrderFragment extends OrderListFragment {

	/** Set by a screen that changed an order: the list reloads when it is next resumed. */
	public static boolean needForceRefresh;
	/** Cleared by the order screen when a push opened it for one order (the list was not shown). */
	public static boolean needInitialLoad = true;

	/** Shows page index (0 is the first page) at the next refresh. */
	public void setPageIndex(int index) {
		// The base list counts pages from 1, so index 0 becomes pageIndex 1.
		pageIndex = index + 1;
	}

	/** Loads the page shown. */
	public void refresh() {
		reload();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needForceRefresh && CRApplication.getUserInfo(getActivity()) != null) {
			needForceRefresh = false;
			reload();
		}
	}

	@Override
	void openOrderDetail(Order order) {
		Intent intent = new Intent(getActivity(), OrderActivity.class);
		intent.putExtra("guid_key", order.getOrderCode());
		startActivity(intent);
	}
}
