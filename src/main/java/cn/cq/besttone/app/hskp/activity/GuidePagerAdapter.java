/*
 * Feeds the welcome screen's ViewPager with the prebuilt page views in activity.pageViews. When
 * the pager asks for a page, the matching view is added to activity.pager; when a page is
 * destroyed, it is removed from the container.
 */
package cn.cq.besttone.app.hskp.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePagerAdapter extends PagerAdapter {
  final WelcomeActivity activity;

  GuidePagerAdapter(WelcomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public Object instantiateItem(View collection, int position) {
    return addPage(collection, position);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Each page's key object is its view, so equality of view and key decides the match.
    return view.equals(object);
  }

  @Override
  public int getCount() {
    return activity.pageViews.size();
  }

  @Override
  public void destroyItem(View container, int position, Object object) {
    ((ViewPager) container).removeView(activity.pageViews.get(position));
  }

  public View addPage(View collection, int position) {
    View view = activity.pageViews.get(position);
    activity.pager.addView(view);
    return view;
  }
}
