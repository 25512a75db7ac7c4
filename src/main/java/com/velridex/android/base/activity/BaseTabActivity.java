/*
 * Gives TabActivity the same skin handling as BaseActivity. The package name comes from the
 * default preference "SkinPackageName", with this app's package as the fallback. Its Resources are
 * passed to onSkinLoaded on each resume and whenever that key changes, which requires onCreate to
 * have set preferences first.
 */
package com.velridex.android.base.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * TabActivity基类
 */
public abstract class BaseTabActivity extends TabActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is added only from the first resume on. The load that follows covers a
		// value stored earlier.
		preferences.registerOnSharedPreferenceChangeListener(this);
		String skin = preferences.getString("SkinPackageName", this.getPackageName());
		loadSkin(skin);
	}
	
	public void setSkinPackageName(String packageName){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("SkinPackageName", packageName);
		// The synchronous commit fires the change listener, so a resumed tab activity reloads the
		// skin right away.
		editor.commit();
	}
	
	public String getSkinPackageName(){
		return preferences.getString("SkinPackageName", this.getPackageName());
	}
	
	private void loadSkin(String packageName){
		try {
			Context context = createPackageContext(packageName,Context.CONTEXT_IGNORE_SECURITY);
			onSkinLoaded(context.getResources());
		} catch (PackageManager.NameNotFoundException e) {
			// If the package name cannot be resolved, nothing is passed to onSkinLoaded and the
			// current skin stays in place.
			e.printStackTrace();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if(key.equals("SkinPackageName")){
			final String skin = sharedPreferences.getString("SkinPackageName", this.getPackageName());
			loadSkin(skin);
		}
	}
	
	public abstract void onSkinLoaded(Resources skinResource);

}
