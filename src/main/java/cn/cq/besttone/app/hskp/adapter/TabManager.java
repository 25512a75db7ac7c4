/*
 * Pairs a TabHost with a ViewPager so that each tab owns one fragment page. The constructor makes
 * this object the pager's adapter and the listener of both widgets. addTab then records the page's
 * fragment class and arguments in parallel lists indexed by tab position, and adds the tab. Tabs
 * and pages must therefore be added only through addTab, so that both stay in the same order. A
 * tab change sets the pager's item, and a page selection sets the current tab, both by the same
 * index.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a TabHost and a ViewPager of fragments in step: one page per tab, a tab change moves the
 * pager and a page change selects the tab. getItem gives the page's live fragment, so a caller can
 * refresh what the user sees.
 */
public class TabManager extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
		ViewPager.OnPageChangeListener {

	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	/**
	 * Parallel lists: index i holds tab i's fragment class, its arguments, and the fragment last
	 * created or restored for it (null until then).
	 */
	private final List<Class<?>> classes = new ArrayList<Class<?>>();
	private final List<Bundle> args = new ArrayList<Bundle>();
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	public TabManager(FragmentActivity activity, TabHost tabHost, ViewPager viewPager) {
		// Pages are kept by the activity's support FragmentManager.
		super(activity.getSupportFragmentManager());
		this.context = activity;
		this.tabHost = tabHost;
		this.viewPager = viewPager;
		tabHost.setOnTabChangedListener(this);
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	/** Adds a tab whose page is a fragment of that class (made with args). */
	public void addTab(TabHost.TabSpec spec, Class<?> fragmentClass, Bundle fragmentArgs) {
		// The pages are the pager's; the tab host only needs some content for each tab.
		spec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(context);
			}
		});
		classes.add(fragmentClass);
		args.add(fragmentArgs);
		// The null keeps the three lists the same length until getItem or instantiateItem fills
		// the slot.
		fragments.add(null);
		tabHost.addTab(spec);
		// Tells the pager that the count grew, so it can show the new page.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	/** The fragment of a page: the one the pager shows, or a new one when it has none yet. */
	@Override
	public Fragment getItem(int position) {
		Fragment f = fragments.get(position);
		if (f == null) {
			// Built from the class name with the stored args, then cached, so later getItem calls
			// return the same object.
			f = Fragment.instantiate(context, classes.get(position).getName(), args.get(position));
			fragments.set(position, f);
		}
		return f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass reuses a fragment the FragmentManager already holds for this position and
		// calls getItem only when there is none. Recording what it returns keeps getItem pointing
		// at the fragment actually shown.
		Fragment f = (Fragment) super.instantiateItem(container, position);
		fragments.set(position, f);
		return f;
	}

	@Override
	public void onTabChanged(String tabId) {
		// getCurrentTab gives an index that equals the page position, because tabs and pages are
		// added together; tabId is not used.
		viewPager.setCurrentItem(tabHost.getCurrentTab());
	}

	@Override
	public void onPageSelected(int position) {
		// Swiping to a page selects the tab at the same index.
		tabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
