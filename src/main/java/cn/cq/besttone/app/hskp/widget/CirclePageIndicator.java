/*
 * Draws one circle for each page of the attached ViewPager and marks the selected one. No dots
 * appear until setViewPager is called. That call records the current page and registers this view
 * as the pager's page-change listener, and after that each selection updates current and redraws.
 */
package cn.cq.besttone.app.hskp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under a ViewPager, one a page, the current page's filled. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private int current;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Four density-independent pixels: 4 on a density-1 screen, 8 on a density-2 screen.
		radius = 4 * getResources().getDisplayMetrics().density;
	}

	/** Follows the pager's pages (the pager tells this indicator its page changes). */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		current = pager.getCurrentItem();
		// Replaces any page-change listener the pager already had.
		pager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no pager or no adapter there are zero dots, so drawing before setViewPager is
		// harmless.
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		float step = radius * 4;
		// Centres the row: with radius 4, step 16 and 3 pages on a 300px view, x is (300 - 32) / 2
		// = 134, which puts the centres at 134, 150 and 166.
		float x = (getWidth() - step * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(i == current ? 0xFFFF8F02 : 0xFF999999);
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a settled selection moves the mark; scrolling between pages leaves it where it was
		// until then.
		current = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
