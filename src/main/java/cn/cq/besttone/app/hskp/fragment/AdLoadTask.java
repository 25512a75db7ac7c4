/*
 * Fetches ad banners for the current user on a BaseTask, then builds the home fragment's pager
 * pages on delivery. For each record it makes one page ImageView and one indicator dot, adds them
 * to HomeFragment2's lists and dot container, and refreshes the pager adapter. A failed result
 * shows its message in a toast.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.ContentItem;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;
import com.velridex.android.base.util.CollectionUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdLoadTask extends BaseTask<String, Integer, JsonResult> {

	final HomeFragment2 owner;
	
	AdLoadTask(HomeFragment2 owner, Context context, String message) {
		super(context, message);
		this.owner = owner;
	}

	@Override
	protected JsonResult request(String... params) throws ApiException,
			IOException, RequestException {
		// Stays empty when no user info exists, so banners are requested without a user.
		String userId = "";
		if(CollectionUtils.isNotEmpty(CRApplication.getUserInfo(owner.context))){
			userId = CRApplication.getUserInfo(owner.context).getUserId();
		}
		return CRApplication.getService().getAdBanners(userId);
	}

	@Override
	protected void deliver(JsonResult data) {
		if(data.getSuccess()){
			JSONArray array = data.getRecords();
			for (int i = 0; i < array.length(); i++) {
				// A record that fails to parse is skipped before its page is added, so pages and
				// dots stay paired by index.
				try {
					JSONObject obj = array.getJSONObject(i);
					ContentItem item = new ContentItem(obj);
					ImageView view = new ImageView(owner.context);
					view.setScaleType(ImageView.ScaleType.FIT_CENTER);
					view.setImageResource(R.drawable.icon);
					view.setOnClickListener(new AdClickListener(this, item));
					// The tag carries the item so AdPagerAdapter can read its image URL when the
					// page is shown.
					view.setTag(item);
					owner.bannerViews.add(view);
					
					ImageView dotView = new ImageView(owner.context);
					// Only the first dot starts selected, matching AdPageChangeListener's initial
					// lastPosition of 0.
					if (i == 0) {
						dotView.setImageResource(R.drawable.dot1);
					} else {
						dotView.setImageResource(R.drawable.dot2);
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 5, 0);
					dotView.setLayoutParams(params);
					owner.dotViews.add(dotView);
					owner.dotContainer.addView(dotView);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The adapter's count comes from bannerViews, so the pager only sees the new pages
			// after this call.
			owner.adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(owner.context, data.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

}
