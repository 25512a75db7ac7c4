/*
 * Lets an activity restyle itself from the resources of another installed package. The package
 * name is stored under the default shared preference "SkinPackageName" and defaults to this app's
 * own package. On every resume, and on every later change of that key, the named package's
 * Resources are handed to the subclass through onSkinLoaded. onCreate must run before the other
 * methods so that preferences is set.
 */
package com.velridex.android.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

public abstract class BaseActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener{
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listening starts at the first resume. The skin load right after it picks up any value
		// that was written before then.
		preferences.registerOnSharedPreferenceChangeListener(this);
		String skin = preferences.getString("SkinPackageName", this.getPackageName());
		loadSkin(skin);
	}
	
	public void setSkinPackageName(String packageName){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("SkinPackageName", packageName);
		// commit writes synchronously and notifies registered listeners, so once this activity has
		// resumed, the new skin arrives through onSharedPreferenceChanged.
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
			// An unknown or uninstalled package is only logged; onSkinLoaded is not called, so the
			// subclass keeps the skin it last applied.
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
