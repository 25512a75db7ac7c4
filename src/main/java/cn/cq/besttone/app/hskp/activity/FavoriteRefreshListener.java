/*
 * On a refresh from the AppleListView, puts the favorite activity back on page 1 before asking it
 * to refresh, so a refresh reloads the first page rather than the current one.
 */
package cn.cq.besttone.app.hskp.activity;

import cn.cq.besttone.app.hskp.view.AppleListView;

class FavoriteRefreshListener implements AppleListView.RefreshListener {

  final FavoriteActivity activity;

  FavoriteRefreshListener(FavoriteActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRefresh() {
    activity.pageIndex = 1;
    activity.refresh();
  }
}
