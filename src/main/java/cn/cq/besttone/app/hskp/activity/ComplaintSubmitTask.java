/*
 * Background task that files a complaint for the order detail screen and reports the outcome.
 * request sends the stored complaint id with an empty text to complainOrder. deliver shows an
 * alert on success, or on refusal shows a toast with the server message and greys out and disables
 * the complain button.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

class ComplaintSubmitTask extends BaseTask<String, String, JsonResult> {
    final OrderDetailActivity activity;
    private final Long complaintId;

    ComplaintSubmitTask(OrderDetailActivity activity, Context context, String message,
            Long complaintId) {
        super(context, message);
        this.activity = activity;
        this.complaintId = complaintId;
    }

    @Override
    protected JsonResult request(String as[]) throws ApiException,
            IOException, RequestException {
        return CRApplication.getService().complainOrder(activity, complaintId, "");
    }

    @Override
    protected void deliver(JsonResult jsonresult) {
        // Only a result that CollectionUtils.isNotEmpty accepts is acted on; otherwise the screen
        // is left unchanged.
        if (CollectionUtils.isNotEmpty(jsonresult)) {
            if (jsonresult.getSuccess()) {
                activity.showAlert("您的投诉已经接受，我们将尽快处理。");
            } else {
                Toast.makeText(activity, jsonresult.getMessage(), Toast.LENGTH_LONG).show();
                // These two steps match ComplaintDisableClick, so after a refusal the user cannot
                // press complain again.
                activity.complainButton.setBackgroundColor(activity.getResources().getColor(R.color.gray));
                activity.complainButton.setClickable(false);
            }
        }
    }
}
