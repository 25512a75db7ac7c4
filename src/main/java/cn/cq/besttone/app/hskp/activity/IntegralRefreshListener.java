/*
 * Refresh handler for the integral AppleListView: it puts the activity back on page 1 before
 * reloading, so a refresh shows the first page.
 */
package cn.cq.besttone.app.hskp.activity;

import cn.cq.besttone.app.hskp.view.AppleListView;

class IntegralRefreshListener implements AppleListView.RefreshListener {
  final IntegralActivity activity;

  IntegralRefreshListener(IntegralActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRefresh() {
    activity.currentPage = 1;
    activity.refreshList();
  }
}
