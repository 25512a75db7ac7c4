/*
 * Previous-page button handler: it moves currentPage back but never below 1, then reloads, so
 * pressing it on page 1 reloads page 1.
 */
package cn.cq.besttone.app.hskp.activity;

import android.view.View;

class IntegralPrevListener implements View.OnClickListener {
  final IntegralActivity activity;

  IntegralPrevListener(IntegralActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.currentPage > 1) {
      activity.currentPage--;
    }
    activity.refreshList();
  }
}
