/*
 * Click handler that passes the clicked view to the favorite activity's shareFavorite method and
 * does nothing else.
 */
package cn.cq.besttone.app.hskp.activity;

import android.view.View;

class FavoriteActionListener implements View.OnClickListener {

  final FavoriteActivity activity;

  FavoriteActionListener(FavoriteActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.shareFavorite(v);
  }
}
