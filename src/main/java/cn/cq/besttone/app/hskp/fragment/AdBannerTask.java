/*
 * Fetches the home-page advertisement banners and turns each returned record into a clickable
 * ImageView plus a page-indicator dot, both kept in the owning HomeFragment. request asks the
 * service for banners for the current user id. deliver then fills fragment.adImages, fragment.dots
 * and fragment.dotsLayout, and notifies fragment.adapter once at the end. On an unsuccessful
 * result only the server's message is shown.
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

/**
 * 广告图展示——广告数据获取
 */
class AdBannerTask extends BaseTask<String, Integer, JsonResult>
{
	/**
	 * Owner whose context, adImages, dots, dotsLayout and adapter this task writes into;
	 * AdBannerClickListener also reaches the fragment through it.
	 */
	final HomeFragment fragment;

	AdBannerTask(HomeFragment homeFragment, Context context, String message)
	{
		super(context, message);
		this.fragment = homeFragment;
	}

	@Override
	protected JsonResult request(String... params)
			throws ApiException, IOException, RequestException
	{
		// Without stored user info the banners are still requested, with an empty user id instead
		// of skipping the call.
		String userId = CollectionUtils.isNotEmpty(CRApplication.getUserInfo(this.fragment.context)).booleanValue() ? CRApplication
				.getUserInfo(this.fragment.context).getUserId() : "";
		return CRApplication.getService().getAdBanners(userId);
	}

	@Override
	protected void deliver(JsonResult result)
	{
		if (result.getSuccess())
		{
			JSONArray records = result.getRecords();
			for (int i = 0; i < records.length(); i++)
			{
				try
				{
					JSONObject json = records.getJSONObject(i);
					ContentItem item = new ContentItem(json);
					ImageView adImage = new ImageView(this.fragment.context);
					adImage.setScaleType(ImageView.ScaleType.FIT_XY);
					// Every banner view starts with the app icon, and the parsed item is attached
					// both as its tag and inside its click listener.
					adImage.setImageResource(R.drawable.icon);
					adImage.setOnClickListener(new AdBannerClickListener(
							this, item));
					adImage.setTag(item);
					this.fragment.adImages.add(adImage);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 0, 5, 0);
					ImageView dot = new ImageView(this.fragment.context);
					// Only the dot for index 0 uses dot1, marking the first banner as current;
					// three records give dot1, dot2, dot2.
					if (i == 0)
						dot.setImageResource(R.drawable.dot1);
					else
						dot.setImageResource(R.drawable.dot2);
					dot.setLayoutParams(layoutParams);
					this.fragment.dots.add(dot);
					this.fragment.dotsLayout.addView(dot);
				} catch (JSONException e)
				{
					// A malformed record is logged and skipped with neither an image nor a dot, so
					// if record 0 fails no dot gets dot1.
					e.printStackTrace();
				}
			}
			// Called once after the loop, so the adapter sees all the added images together.
			this.fragment.adapter.notifyDataSetChanged();
			return;
		}
		Toast.makeText(this.fragment.context, result.getMessage(), Toast.LENGTH_LONG).show();
	}
}
