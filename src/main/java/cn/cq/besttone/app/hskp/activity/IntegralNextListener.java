/*
 * Next-page button handler: it moves the integral activity's currentPage up by one, with no upper
 * limit here, and then reloads the list.
 */
package cn.cq.besttone.app.hskp.activity;

import android.view.View;

class IntegralNextListener implements View.OnClickListener {
  final IntegralActivity activity;

  IntegralNextListener(IntegralActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.currentPage++;
    activity.refreshList();
  }
}
