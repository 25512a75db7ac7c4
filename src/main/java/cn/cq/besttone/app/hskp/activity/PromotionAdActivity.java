/*
 * Shows promotion ads whose image URLs are stored as one comma-separated string in the
 * "PromotionAd" preferences. onCreate splits the string, sorts the URLs with AdUrlComparator and
 * adds a placeholder ImageView for each one. onStart then loads each URL into its view. If nothing
 * is stored, it shows a toast and closes.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.preference.AdPreferences;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.util.AdImageLoader;
import cn.cq.besttone.library.core.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class PromotionAdActivity extends BaseActivity {

	/**
	 * Holds URL strings, and a URL's index here matches its view's id minus 100.
	 */
	private ArrayList adUrls = new ArrayList();
	private LinearLayout adContainer = null;
	
	private void addAdImageViews() {
		int pageCount = adUrls.size();
		DisplayMetrics display = getResources().getDisplayMetrics();
		// The shared params make every page exactly one screen wide.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(display.widthPixels, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < pageCount; i++) {
			ImageView imgView = new ImageView(this);
			// Ids 100, 101 and so on let onStart find each view again, so they must stay in step
			// with the list order.
			imgView.setId(i+100);
			imgView.setImageResource(R.drawable.default_ad);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			adContainer.addView(imgView, params);
		}
	}
	
	@Override
	protected void setupActionBar() {
		super.setupActionBar();
		actionBar.setTitle(R.string.ad_title);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_ad);

		adContainer = (LinearLayout) findViewById(R.id.ad_container);
		// The preferences are opened only once and kept in AdPreferences' static field for later
		// callers.
		if (AdPreferences.sharedPreferences == null) {
			AdPreferences.sharedPreferences = this.getSharedPreferences("PromotionAd", Activity.MODE_PRIVATE);
		}
		String adInfo = AdPreferences.sharedPreferences.getString("promotion_ad_svr", "");
		if(TextUtils.isEmpty(adInfo)){
			LogUtil.d("PromotionAdActivity", "no ad");
			Toast.makeText(this, R.string.no_promotion_ad, Toast.LENGTH_LONG).show();
			finish();
		} else {
			// For example, "a,b" yields two URLs, and split discards trailing empty pieces.
			adUrls.addAll(Arrays.asList(adInfo.split(",")));
			Collections.sort(adUrls, new AdUrlComparator(this));
			addAdImageViews();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// In the empty case the list stays empty, so this loop does nothing. The images are
		// reloaded each time the screen starts.
		int pageCount = adUrls.size();
		for (int i = 0; i < pageCount; i++) {
			ImageView adImage = (ImageView) findViewById(i+100);
			AdImageLoader.displayImage((String) adUrls.get(i), adImage, null);
		}
	}
}
