/*
 * Loads more comments when the list stops scrolling with its last row visible, as long as the
 * activity's pageIndex has not passed pageCount.
 */
package cn.cq.besttone.app.hskp.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class LoadMoreScrollListener implements OnScrollListener{
  final EvaluateDetailActivity activity;

  LoadMoreScrollListener(EvaluateDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // With pageCount 3, a load is triggered while pageIndex is 1 to 3, and loading stops once
    // pageIndex reaches 4.
    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
        && view.getCount() - 1 == view.getLastVisiblePosition()
        && activity.pageIndex <= activity.pageCount) {
      // 如果滚动到最后一行
      // 且当前页小于或等于总页数
      activity.reloadComments(activity.rateType);
    }
  }

  /**
   * Scroll positions are not used; only the idle state in onScrollStateChanged matters.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    
  }
}
