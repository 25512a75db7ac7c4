/*
 * Holds one static SharedPreferences shared by every screen; it is null until some screen assigns
 * it.
 */
package cn.cq.besttone.app.hskp.preference;

import android.content.SharedPreferences;

/**
 * The preferences "PromotionAd" of the promotion pictures (key promotion_ad_svr: their URLs,
 * comma-separated), opened once by the first screen that needs them.
 */
public class AdPreferences {
	public static SharedPreferences sharedPreferences;
}
