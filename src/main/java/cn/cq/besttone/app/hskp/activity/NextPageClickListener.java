/*
 * Moves the favorite activity's pageIndex up by one and refreshes; showFavorites hides the
 * next-page control when nextPage equals that index.
 */
package cn.cq.besttone.app.hskp.activity;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {

  final FavoriteActivity activity;

  NextPageClickListener(FavoriteActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.pageIndex++;
    activity.refresh();
  }
}
