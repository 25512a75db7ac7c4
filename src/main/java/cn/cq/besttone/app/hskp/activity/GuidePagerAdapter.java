package cn.cq.besttone.app.hskp.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages are the views in activity.pageViews, so views are reused rather than created for each
 * position.
 */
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
  public boolean isViewFromObject(View arg0, Object arg1) {
    // instantiateItem returns the view itself as the page key, so matching a view to its key is
    // plain equality.
    return arg0.equals(arg1);
  }

  @Override
  public int getCount() {
    return activity.pageViews.size();
  }

  @Override
  public void destroyItem(View arg0, int arg1, Object arg2) {
    ((ViewPager) arg0).removeView(activity.pageViews.get(arg1));
  }

  public View addPage(View collection, int position) {
    View view = activity.pageViews.get(position);
    // addView throws if the view still has a parent, so destroyItem must have removed it from the
    // pager first.
    activity.pager.addView(view);
    return view;
  }
}
