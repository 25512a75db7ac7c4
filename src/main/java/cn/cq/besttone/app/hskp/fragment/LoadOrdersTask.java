/*
 * Loads one page of orders for OrderListFragment in the background and rebuilds the list from it.
 * loadOrderPage requests page owner.pageIndex with PAGE_SIZE entries. showOrders toggles the
 * previous and next page controls, replaces the shared orders list and notifies the adapter. The
 * overridden post-execute step then ends the pull-to-refresh state. pageIndex is read when the
 * request runs, so page listeners set it before calling reload.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.model.Order;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

import org.json.JSONArray;

class LoadOrdersTask extends BaseTask {
	final OrderListFragment owner;

	LoadOrdersTask(OrderListFragment orderListFragment, Context context,
			String message) {
		super(context, message);
		owner = orderListFragment;
	}

	@Override
	protected Object request(Object... params) throws ApiException,
			IOException, RequestException {
		return this.loadOrderPage();
	}

	@Override
	protected void deliver(Object result) {
		this.showOrders((JsonResult) result);
	}

	/**
	 * Routes through finishOrdersLoad so the base class still handles the result before the
	 * refresh indicator is cleared.
	 */
	@Override
	protected void onPostExecute(Object result) {
		this.finishOrdersLoad((JsonResult) result);
	}

	/**
	 * 显示订单
	 */
	protected void showOrders(JsonResult result) {
		if (CollectionUtils.isNotEmpty(result)) {
			if (result.getSuccess()) {
				int prePage = result.getRecord().optInt("prePage");
				int nextPage = result.getRecord().optInt("nextPage");
				// A page equal to prePage gets no previous control: on page 1 with prePage 1 it
				// hides, on page 2 with prePage 1 it shows; a missing key reads as 0 and shows it.
				if (owner.pageIndex == prePage) {
					owner.listView.hidePrevPage();
				} else {
					owner.listView.showPrevPage();
				}

				// The same rule applies to the next control, for example page 3 with nextPage 3
				// hides it.
				if (owner.pageIndex == nextPage) {
					owner.listView.hideNextPage();
				} else {
					owner.listView.showNextPage();
				}

				// Cleared before refilling so each load replaces the shown page instead of
				// appending to it.
				owner.orders.clear();

				JSONArray orderJsonArray = result.getRecord().optJSONArray(
						"data");
				// Only a non-empty page switches from the empty text to the list; an empty page
				// leaves both visibilities as they were.
				if (orderJsonArray.length() > 0) {
					owner.emptyView.setVisibility(View.GONE);
					owner.listView.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < orderJsonArray.length(); i++) {
					Order order = new Order(orderJsonArray.optJSONObject(i));
					owner.orders.add(order);
				}
				owner.adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(owner.getActivity(), result.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 加载订单完成后
	 */
	protected void finishOrdersLoad(JsonResult result) {
		super.onPostExecute(result);
		owner.listView.onRefreshComplete();
	}

	protected JsonResult loadOrderPage(String... params) throws ApiException,
			IOException, RequestException {
		return CRApplication.getService().getOrderList(owner.getActivity(),
				owner.pageIndex, OrderListFragment.PAGE_SIZE, null);
	}
}
