/*
 * Base for screens built on an ActionBarSherlock fragment activity. Each instance joins
 * ActivityHeapHelper's default heap in onCreate and leaves it in onDestroy only when it is
 * finishing. All three setContentView overloads funnel into onContentSet. That method caches the
 * action bar and then calls the three empty hooks in a fixed order, so a subclass can rely on
 * actionBar being set inside any of them.
 */
package cn.cq.besttone.app.hskp.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.cq.besttone.library.core.helper.ActivityHeapHelper;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Base of the other version's screens: an ActionBarSherlock fragment activity kept in
 * ActivityHeapHelper from onCreate until it finishes.
 * <p>
 * The action bar is first touched when the content is set, so a screen may still request window
 * features after super.onCreate. setContentView then fills {@link #actionBar} and runs the three
 * hooks the screens override: initActionBar, setupActionBar, setActionBar.
 */
public class BaseActivity extends SherlockFragmentActivity {

	/**
	 * Null until setContentView runs, so subclasses should not read it earlier.
	 */
	protected ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHeapHelper.getDefault().add(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onContentSet();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onContentSet();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onContentSet();
	}

	private void onContentSet() {
		actionBar = getSupportActionBar();
		// The hooks run in this order every time content is set, so a screen that sets content
		// twice configures its bar twice.
		initActionBar();
		setupActionBar();
		setActionBar();
	}

	protected void initActionBar() {
	}

	protected void setupActionBar() {
	}

	protected void setActionBar() {
	}

	/** Up (the home item) does what Back does. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Returning true marks the home item as handled, so the superclass does not also act
			// on it.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Leaves the heap only when finishing: ActivityHeapHelper.remove finishes an activity that is
	 * not, which would end the new instance after a configuration change.
	 */
	@Override
	protected void onDestroy() {
		if (isFinishing()) {
			ActivityHeapHelper.getDefault().remove(this);
		}
		super.onDestroy();
	}
}
