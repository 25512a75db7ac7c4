/*
 * Fetches one page of service staff for ProductListFragment, filtered by the service type and area
 * given to the constructor. The profiles are added to the fragment's staffs list. It reads the
 * fragment's context, queryType, page and checkedSortId, and it updates the list view's paging
 * buttons and the staff adapter. The overrides cast their Object arguments and forward them to the
 * typed helpers. Unlike KeywordSearchTask, it never clears the list, so each response adds to
 * whatever staffs already holds.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.EmployeeProfile;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

class NurseListTask extends BaseTask {

	private final int serviceType;
	private final int areaId;
	final ProductListFragment owner;

	NurseListTask(ProductListFragment fragment, Context context, String loadingText, int serviceType, int areaId) {

		super(context, loadingText);

		this.owner = fragment;
		this.serviceType = serviceType;
		this.areaId = areaId;
	}

	@Override
	protected Object request(Object... params) throws ApiException, IOException, RequestException {

		// The cast needs the task to be executed with a String array; fetchNurses does not read
		// the params.
		return fetchNurses((String[]) params);
	}

	@Override
	protected void deliver(Object values) {

		updateList((JsonResult) values);
	}

	@Override
	protected void onPostExecute(Object result) {

		finishLoading((JsonResult) result);
	}

	protected JsonResult fetchNurses(String... params) throws ApiException, IOException, RequestException {

		// Page size is fixed at 20 here. The empty-string and null arguments are passed to the
		// service exactly as written.
		return CRApplication.getService().getServantList(owner.context, owner.queryType, "", serviceType, areaId, owner.page, 20, null);
	}

	protected void updateList(JsonResult result) {

		if (result.getSuccess()) {
			int prePage = result.getRecord().optInt("prePage");
			int nextPage = result.getRecord().optInt("nextPage");
			// Same paging rule as the keyword search: when prePage equals the current page, for
			// example 1 on page 1, there is no earlier page and the button is hidden.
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

			JSONArray array = result.getRecord().optJSONArray("data");
			// An empty page only shows a toast. The adapter is still notified below, so the list
			// keeps any items it already had.
			if (array.length() == 0) {
				Toast.makeText(owner.context, "无服务人员，请选择其他区域重试", Toast.LENGTH_LONG).show();
			} else {
				for (int i = 0; i < array.length(); i++) {
					try {
						// Each profile is built with the currently checked sort id.
						owner.staffs.add(new EmployeeProfile(array.getJSONObject(i), owner.checkedSortId));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			owner.staffAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(owner.context, result.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	protected void finishLoading(JsonResult result) {

		// BaseTask's completion handling runs first, then the refresh indicator stops.
		super.onPostExecute(result);

		owner.listView.onRefreshComplete();
	}
}
