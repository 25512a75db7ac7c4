/*
 * Click handler that passes the clicked view to the favorite activity's openBookOrder method and
 * does no work of its own.
 */
package cn.cq.besttone.app.hskp.activity;

import android.view.View;

class FavoriteMenuListener implements View.OnClickListener {

  final FavoriteActivity activity;

  FavoriteMenuListener(FavoriteActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.openBookOrder(v);
  }
}
