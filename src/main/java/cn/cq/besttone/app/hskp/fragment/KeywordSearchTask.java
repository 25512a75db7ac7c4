/*
 * Runs one keyword search for ProductListFragment2 and writes the result into that fragment's
 * shared state. It reads the page counter, replaces the products list, toggles the list view's
 * paging buttons and refreshes the adapter. The three BaseTask overrides only cast their Object
 * arguments to String[] or JsonResult and forward them to the typed helpers below. The keyword is
 * fixed when the task is built, so paging works by changing owner.pageIndex and starting a new
 * task.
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

class KeywordSearchTask extends BaseTask {

	private final String keyword;
	final ProductListFragment2 owner;

	KeywordSearchTask(ProductListFragment2 fragment, Context context, String loadingText, String keyword) {
		super(context, loadingText);
		this.owner = fragment;
		this.keyword = keyword;
	}

	@Override
	protected Object request(Object... params) throws ApiException, IOException, RequestException {

		// The cast needs the task to be executed with a String array, as ProductListFragment2
		// does; the search itself ignores these params.
		return fetchSearchResults((String[]) params);
	}

	@Override
	protected void deliver(Object values) {

		updateResults((JsonResult) values);
	}

	@Override
	protected void onPostExecute(Object result) {

		finishLoading((JsonResult) result);
	}

	protected JsonResult fetchSearchResults(String... params) throws ApiException, IOException, RequestException {

		// Requests the page held in owner.pageIndex, with PAGE_SIZE (20) items per page.
		return CRApplication.getService().search(keyword, owner.pageIndex, ProductListFragment2.PAGE_SIZE, null);
	}

	protected void updateResults(JsonResult result) {

		if (result.getSuccess()) {
			// The list is cleared before it is refilled, so it shows one page at a time instead of
			// adding pages together.
			owner.products.clear();
			int prePage = result.getRecord().optInt("prePage");
			int nextPage = result.getRecord().optInt("nextPage");

			// The server returns the neighbouring page numbers. On the first page prePage equals
			// the current page (for example 1 == 1), so the previous button is hidden. The next
			// button follows the same rule on the last page.
			if (owner.pageIndex == prePage) {
				owner.listView.hidePrevPage();
			} else {
				owner.listView.showPrevPage();
			}
			if (owner.pageIndex == nextPage) {
				owner.listView.hideNextPage();
			} else {
				owner.listView.showNextPage();
			}

			JSONArray array = result.getRecord().optJSONArray("data");
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					try {
						owner.products.add(new Goods(array.getJSONObject(i), 1));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				owner.adapter.notifyDataSetChanged();
			} else {

				// An empty result closes the hosting activity, then shows the toast through the
				// stored activity context.
				owner.getActivity().finish();
				Toast.makeText(owner.activity, "无搜索结果，请更换搜索条件后重试", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	protected void finishLoading(JsonResult result) {

		// BaseTask's own completion handling runs before the list view's refresh indicator is
		// stopped.
		super.onPostExecute(result);

		owner.listView.onRefreshComplete();
	}
}
