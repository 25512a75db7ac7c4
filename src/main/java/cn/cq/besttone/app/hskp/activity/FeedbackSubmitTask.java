/*
 * Submits the text passed as the first execute argument as feedback from the feedback activity,
 * then reacts to the reply. deliver toasts any server message. On success it opens a confirmation
 * dialog whose button, through FeedbackDialogListener, clears the input and reloads the list.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;
import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

class FeedbackSubmitTask extends BaseTask<String, String, JsonResult> {
  final FeedbackActivity activity;

  FeedbackSubmitTask(FeedbackActivity activity, Context context, String msg) {
    super(context, msg);
    this.activity = activity;
  }

  @Override
  protected JsonResult request(String... params) throws ApiException, IOException,
      RequestException {
    // params[0] must be present: running the task with no arguments throws
    // ArrayIndexOutOfBoundsException inside the background call.
    return CRApplication.getService().submitFeedback(activity, params[0]);
  }

  @Override
  protected void deliver(JsonResult result) {
    if (CollectionUtils.isNotEmpty(result)) {
      // Any server message is shown first. The confirmation dialog follows only on success, so
      // refused feedback stays in the input box.
      if (CollectionUtils.isNotEmpty(result.getMessage())) {
        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
      }
      if (result.getSuccess()) {
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("反馈内容已提交")
            .setPositiveButton("确认", new FeedbackDialogListener(FeedbackSubmitTask.this)).show();
      }
    }
  }
}
