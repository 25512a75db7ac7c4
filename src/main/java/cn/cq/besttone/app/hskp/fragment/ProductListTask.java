/*
 * Loads one page of service items for the owning fragment as a background task and, on success,
 * replaces the fragment's product list with that page. request reads the fragment's query type,
 * sort, district and page at the moment it runs, so those must be set before the task executes.
 * deliver then uses the record's prePage and nextPage to show or hide the list's paging controls,
 * rebuilds products and notifies the adapter. onPostExecute ends the refresh state after the base
 * handling, whatever the result.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.Goods;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 加载owner.page页的服务项目，成功时整页替换owner.products.
 */
class ProductListTask extends BaseTask<String, Integer, JsonResult> {

	/**
	 * The fragment whose fields drive the query and whose list, adapter and products this task
	 * updates.
	 */
	final ProductListFragment owner;

	ProductListTask(ProductListFragment fragment, Context context, String loadingText) {
		super(context, loadingText);
		this.owner = fragment;
	}

	@Override
	protected JsonResult request(String... params) throws ApiException, IOException, RequestException {
		// 排序、区县和页码在请求执行时读取
		return CRApplication.getService().getProductList(owner.queryType, owner.sortType, owner.districtId,
				owner.page, ProductListFragment.PAGE_SIZE, null);
	}

	@Override
	protected void deliver(JsonResult result) {
		if (result.getSuccess()) {
			int prePage = result.getRecord().optInt("prePage");
			int nextPage = result.getRecord().optInt("nextPage");
			// A prePage equal to the current page hides the previous-page control. For example,
			// page 1 with prePage 1 hides it, and page 3 with prePage 2 shows it. An absent key
			// reads as 0, so the control then shows unless page is 0.
			if (owner.page == prePage) {
				owner.listView.hidePrevPage();
			} else {
				owner.listView.showPrevPage();
			}
			if (owner.page == nextPage) {
				owner.listView.hideNextPage();
			} else {
				owner.listView.showNextPage();
			}
			// Cleared first so the new page replaces the old rows instead of appending. An empty
			// reply therefore leaves the list empty.
			owner.products.clear();
			JSONArray array = result.getRecord().optJSONArray("data");
			if (array == null || array.length() == 0) {
				Toast.makeText(owner.context, "无服务项目，请选择其他区域重试", Toast.LENGTH_LONG).show();
			} else {
				for (int i = 0; i < array.length(); i++) {
					try {
						// 排序按钮id决定列表显示好评率还是服务次数
						owner.products.add(new Goods(array.getJSONObject(i), owner.checkedSortId));
					} catch (JSONException e) {
						// A malformed element is skipped, and the remaining elements still load.
						e.printStackTrace();
					}
				}
			}
			// Runs for both the empty and the filled case, so stale rows never stay on screen.
			owner.productAdapter.notifyDataSetChanged();
		} else {
			// A failed reply leaves products and the paging controls as they were and shows only
			// the server's message.
			Toast.makeText(owner.context, result.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPostExecute(JsonResult result) {
		super.onPostExecute(result);
		owner.listView.onRefreshComplete();
	}
}
