/*
 * Fetches one page of the user's points history for IntegralActivity and writes it into the
 * screen's shared fields. The page is read from integralActivity.currentPage when the request
 * runs, with PAGE_SIZE rows. deliver then sets the previous and next controls, replaces
 * detailItems with Notice objects and refreshes detailAdapter. onPostExecute lets BaseTask handle
 * the result first and then ends the list's refresh.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.model.Notice;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;
import com.velridex.android.base.util.CollectionUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能：分页加载积分明细
 */
class IntegralDetailPageTask extends BaseTask<String, Integer, JsonResult> {
	/**
	 * The task reads and writes the activity's fields directly: currentPage, listView, detailItems
	 * and detailAdapter.
	 */
	final IntegralActivity integralActivity;
	
	IntegralDetailPageTask(IntegralActivity integralActivity, Context context, String text) {
		super(context, text);
		this.integralActivity = integralActivity;
	}

	@Override
	protected JsonResult request(String... params)
			throws IOException, RequestException, ApiException {
		// The params passed to execute are not used; only the activity's page number decides what
		// is fetched.
		return CRApplication.getService().getUserScoreDetail(this.integralActivity,
				this.integralActivity.currentPage, IntegralActivity.PAGE_SIZE);
	}

	@Override
	protected void deliver(JsonResult jsonResult) {
		// An empty result changes nothing on screen, so the previous page stays visible.
		if (CollectionUtils.isNotEmpty(jsonResult)) {
			if (jsonResult.getSuccess()) {
				// optInt gives 0 for a missing key, so without prePage the previous control shows
				// unless currentPage is 0.
				int prePage = jsonResult.getRecord().optInt("prePage");
				int nextPage = jsonResult.getRecord().optInt("nextPage");
				// A prePage equal to the current page is treated as having no earlier page. The
				// same rule applies to nextPage below.
				if (this.integralActivity.currentPage == prePage) {
					this.integralActivity.listView.hidePrevPage();
				} else {
					this.integralActivity.listView.showPrevPage();
				}
				
				if (this.integralActivity.currentPage == nextPage) {
					this.integralActivity.listView.hideNextPage();
				} else {
					this.integralActivity.listView.showNextPage();
				}
				
				// The list is cleared before it is filled, so it holds only the current page and
				// never accumulates.
				this.integralActivity.detailItems.clear();
				
				JSONArray jsonArray = jsonResult.getRecord().optJSONArray("data");
				if (jsonArray.length() == 0) {
					// An empty page still leaves detailItems cleared, and the adapter refresh
					// below removes the old rows from view.
					Toast.makeText(this.integralActivity, "暂无活动，敬请期待", Toast.LENGTH_LONG).show();
				} else {
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							// An item that fails to parse is skipped, and the rest of the page
							// still loads.
							this.integralActivity.detailItems.add(new Notice(jsonArray.getJSONObject(i)));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				this.integralActivity.detailAdapter.notifyDataSetChanged();
				
			} else {
				// On a server failure, only its message is shown; the rows and the page controls
				// stay as they were.
				Toast.makeText(this.integralActivity, jsonResult.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	protected void onPostExecute(JsonResult jsonResult) {
		super.onPostExecute(jsonResult);
		// This runs for every result, including empty or failed ones, so the list's loading state
		// always ends.
		this.integralActivity.listView.onRefreshComplete();
	}
}
