/*
 * A plain Activity that registers itself with ActivityHeapHelper's default heap on creation. On
 * destroy it removes itself only when it is finishing, so a destroy caused by a configuration
 * change leaves the heap entry alone.
 */
package cn.cq.besttone.app.hskp.base;

import android.app.Activity;
import android.os.Bundle;

import cn.cq.besttone.library.core.helper.ActivityHeapHelper;

/**
 * Base of the other version's screens that have no action bar (full-screen or dialog themes): a
 * plain Activity kept in ActivityHeapHelper from onCreate until it finishes.
 */
public class BaseActivity2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHeapHelper.getDefault().add(this);
	}

	@Override
	protected void onDestroy() {
		if (isFinishing()) {
			ActivityHeapHelper.getDefault().remove(this);
		}
		super.onDestroy();
	}
}
