/*
 * Holds a snapshot of the activity's display width and height in pixels, its density factor and
 * its dpi, read from the default display when constructed; the setters overwrite these values
 * without reading the display again.
 */
package cn.cq.besttone.app.hskp.customui;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕相关信息
 */
public class ScreenInfo {
	private Activity activity;
	/**
	 * 屏幕宽
	 */
	private int screenWidth;
	
	/**
	 * 屏幕高
	 */
	private int screenHeight;
	
	/**
	 * 密度因子
	 */
	private float density;
	
	/**
	 * 像素密度
	 */
	private int densityDpi;

	public Activity getActivity() {
		return activity;
	}


	public void setActivity(Activity activity) {
		this.activity = activity;
	}


	public int getScreenWidth() {
		return screenWidth;
	}


	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}


	public int getScreenHeight() {
		return screenHeight;
	}


	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}


	public float getDensity() {
		return density;
	}


	public void setDensity(float density) {
		this.density = density;
	}


	public int getDensityDpi() {
		return densityDpi;
	}


	public void setDensityDpi(int densityDpi) {
		this.densityDpi = densityDpi;
	}

	/**
	 * The activity must be assigned before loadMetrics, which reaches the window manager through
	 * it.
	 */
	public ScreenInfo(Activity activity) {
		this.activity = activity;
		loadMetrics();
	}


	private void loadMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm in place; the four fields are copied from it afterwards.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		densityDpi = dm.densityDpi;
	}
}
