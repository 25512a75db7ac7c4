/*
 * Loads one page of staff for a StaffListFragment and writes it into the fragment's list and list
 * view. queryStaffs builds the request from the fragment's current arguments, goods, district,
 * pageNo and PAGE_SIZE, together with this task's sort type. showStaffs, reached through deliver,
 * sets the paging buttons, replaces staffList and notifies the adapter. onPostExecute goes to
 * finishLoading, which runs the base class's onPostExecute and then ends the list view's refresh
 * state.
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

class StaffListTask extends BaseTask {

	final StaffListFragment fragment;
	private final int type;

	StaffListTask(StaffListFragment fragment, Context context, String message, int type) {
		super(context, message);
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	protected Object request(Object... params)
			throws ApiException, IOException, RequestException {
		return queryStaffs((String[]) params);
	}

	@Override
	protected void deliver(Object result) {
		showStaffs((JsonResult) result);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Routing through finishLoading keeps the base onPostExecute call and adds the
		// refresh-complete call after it.
		finishLoading((JsonResult) result);
	}

	protected JsonResult queryStaffs(String... params) throws ApiException,
			IOException, RequestException {
		return CRApplication.getService().getServantList(fragment.context,
				fragment.arguments.getInt("query"), fragment.goods.getId(), type,
				fragment.districtId, fragment.pageNo, StaffListFragment.PAGE_SIZE, null);
	}

	protected void showStaffs(JsonResult jsonResult) {
		if (jsonResult.getSuccess()) {
			final int pre = jsonResult.getRecord().optInt("prePage");
			final int next = jsonResult.getRecord().optInt("nextPage");
			// Paging buttons are hidden when the server reports no other page
			if(fragment.pageNo == pre){
				fragment.listView.hidePrevPage();
			}else{
				fragment.listView.showPrevPage();
			}
			if(fragment.pageNo == next){
				fragment.listView.hideNextPage();
			}else{
				fragment.listView.showNextPage();
			}
			// Clearing only on success leaves the previous rows in place when the server reports
			// failure.
			fragment.staffList.clear();
			JSONArray staffsJsonArray = jsonResult.getRecord().optJSONArray(
					"data");
			if(staffsJsonArray.length() != 0){
				for (int i = 0; i < staffsJsonArray.length(); i++) {
					try {
						// checkedId is read when the task delivers, so each row carries whichever
						// sort button was checked at that moment.
						fragment.staffList.add(new EmployeeProfile(staffsJsonArray
								.getJSONObject(i), Integer.valueOf(fragment.checkedId)));
					} catch (JSONException e) {
						// A bad entry is logged and skipped, and the rest of the page still loads.
						e.printStackTrace();
					}
				}
				fragment.staffAdapter.setRegion(fragment.regions);
			}else{
				Toast.makeText(fragment.context, "该商品无可选的服务人员，请选择‘指派人员’",
						Toast.LENGTH_LONG).show();
			}
			fragment.staffAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(fragment.context, jsonResult.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	protected void finishLoading(JsonResult jsonResult) {
		super.onPostExecute(jsonResult);
		fragment.listView.onRefreshComplete();
	}
}
