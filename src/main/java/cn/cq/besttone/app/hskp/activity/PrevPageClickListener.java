/*
 * Moves the favorite activity's pageIndex back, never below 1, then refreshes, so pressing it on
 * page 1 reloads page 1.
 */
package cn.cq.besttone.app.hskp.activity;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {

  final FavoriteActivity activity;

  PrevPageClickListener(FavoriteActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.pageIndex > 1) {
      activity.pageIndex--;
    }
    activity.refresh();
  }
}
