/*
 * Toggles the favorite state of the staff member shown in a StaffDetailFragment. request reads the
 * staff favorite flag to choose between removing and adding the favorite on the server. On
 * success, deliver flips that same flag and has the fragment redraw its favorite button so the
 * label matches. A failed result shows its message in a long toast and leaves the flag as it was.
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

class FavoriteTask extends BaseTask<String, String, JsonResult> {

	final StaffDetailFragment fragment;

	FavoriteTask(StaffDetailFragment fragment, Context context, String message) {
		super(context, message);
		this.fragment = fragment;
	}

	@Override
	protected JsonResult request(String... params)
			throws ApiException, IOException, RequestException {
		// Already a favorite: remove it, otherwise add it
		if (CollectionUtils.isNotEmpty(fragment.staff.getFavorite())
				&& fragment.staff.getFavorite().intValue() > 0) {
			// Removal sends only the employee and good ids; the add below also sends the supplier
			// id.
			return CRApplication.getService().removeFavorite(fragment.context,
					fragment.staff.getEmployeeId(), fragment.staff.getGoodId());
		} else {
			return CRApplication.getService().addFavorite(fragment.context,
					fragment.staff.getEmployeeId(), fragment.staff.getGoodId(),
					fragment.staff.getSupplierId());
		}
	}

	@Override
	protected void deliver(JsonResult jsonResult) {
		if (CollectionUtils.isNotEmpty(jsonResult)) {
			if (jsonResult.getSuccess()) {
				Integer integer;
				// The flag is unchanged since request read it, so this picks the matching
				// outcome: 0 after a removal, 1 after an add.
				if (CollectionUtils.isNotEmpty(fragment.staff.getFavorite())
						&& fragment.staff.getFavorite() > 0) {
					integer = 0;
				} else {
					integer = 1;
				}
				// Writing the flag back is what makes the next tap go the other way, because
				// request picks its server call from this field.
				fragment.staff.setFavorite(integer);
				fragment.updateFavoriteButton();
				Toast.makeText(fragment.getActivity(), "操作完成",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(fragment.getActivity(), jsonResult.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
