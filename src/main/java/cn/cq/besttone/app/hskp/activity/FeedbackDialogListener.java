/*
 * Handles the button of the feedback-submitted dialog: it clears the activity's input box through
 * the submit task's activity field and then reloads the feedback list.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.DialogInterface;

class FeedbackDialogListener implements DialogInterface.OnClickListener {
  final FeedbackSubmitTask task;

  FeedbackDialogListener(FeedbackSubmitTask task) {
    this.task = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    task.activity.contentInput.setText(null);
    task.activity.loadFeedbacks();
  }
}
