/*
 * Fetches the current feedback list for the feedback activity and hands the returned records to
 * showFeedbacks. request ignores its params. deliver shows the server message in a long toast when
 * the call fails, and does nothing if CollectionUtils reports the result as empty.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;
import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

class FeedbackLoadTask extends BaseTask<String, String, JsonResult> {

  final FeedbackActivity activity;

  FeedbackLoadTask(FeedbackActivity activity, Context context, String msg) {
    super(context, msg);
    this.activity = activity;
  }

  @Override
  protected JsonResult request(String... params) throws ApiException, IOException, RequestException {
    return CRApplication.getService().getFeedbackList(activity);
  }

  @Override
  protected void deliver(JsonResult result) {
    if (CollectionUtils.isNotEmpty(result)) {
      if (result.getSuccess()) {
        activity.showFeedbacks(result.getRecords());
      } else {
        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
      }
    }
  }
}
