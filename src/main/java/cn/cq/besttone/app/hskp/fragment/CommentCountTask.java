/*
 * Fetches the rating counts for the staff member shown in a StaffDetailFragment and writes them
 * into its three rating labels. request builds the query from the fragment's staff employee id.
 * deliver writes into the fragment's satisfiedTv, okTv and improveTv, so those views must already
 * be bound when it runs. A result that passes CollectionUtils.isNotEmpty but reports failure shows
 * its message in a short toast instead.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;
import com.velridex.android.base.util.CollectionUtils;

import java.io.IOException;

class CommentCountTask extends BaseTask<String, Integer, JsonResult> {

	final StaffDetailFragment fragment;

	CommentCountTask(StaffDetailFragment fragment, Context context, String message) {
		super(context, message);
		this.fragment = fragment;
	}

	@Override
	protected JsonResult request(String... params)
			throws ApiException, IOException, RequestException {
		String id = fragment.staff.getEmployeeId().toString();
		return CRApplication.getService().getServantRate(fragment.context, id);
	}

	@Override
	protected void deliver(JsonResult jsonResult) {
		if (CollectionUtils.isNotEmpty(jsonResult)) {
			if (jsonResult.getSuccess()) {
				// optInt yields 0 for a missing key, so a record without one of the counts shows
				// "(0)" rather than failing.
				fragment.satisfiedTv.setText("非常满意(" + jsonResult.getRecord().optInt("good")
						+ ")");
				fragment.okTv.setText("基本OK(" + jsonResult.getRecord().optInt("normal")
						+ ")");
				fragment.improveTv.setText("有待提高("
						+ jsonResult.getRecord().optInt("bad") + ")");
			} else {
				Toast.makeText(fragment.context, jsonResult.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
