/*
 * Pages a fixed list of prebuilt views, adding each to the pager when shown and removing it when
 * dropped.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A pager over a fixed list of page views (the guide pages). */
public class GuidePagerAdapter extends PagerAdapter {
	/**
	 * Every element must be a View. The list is kept as given.
	 */
	private final List pages;

	public GuidePagerAdapter(List pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page view itself is the key returned to the pager.
		View page = (View) pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object page) {
		container.removeView((View) page);
	}

	@Override
	public boolean isViewFromObject(View view, Object page) {
		// A page matches only its own view object.
		return view == page;
	}
}
