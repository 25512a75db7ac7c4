/*
 * Runs one getOrderComment request for the order shown by the detail activity. It passes the reply
 * to the activity on success, or toasts the server message on failure.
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

/**
 * Loads the comment on the activity's current order and hands the returned record to the activity.
 */
class OrderCommentLoadTask extends BaseTask<String, String, JsonResult> {
    /**
     * Supplies both the request's context and the order id, and receives the result.
     */
    final OrderDetailActivity activity;

    OrderCommentLoadTask(OrderDetailActivity activity, Context context, String message) {
        super(context, message);
        this.activity = activity;
    }

    /**
     * The task's string arguments are ignored. The order id comes from activity.orderData, which
     * must be set before the task runs, or getId fails.
     */
    @Override
    protected JsonResult request(String as[]) throws ApiException,
            IOException, RequestException {
        return CRApplication.getService().getOrderComment(activity, activity.orderData.getId());
    }

    @Override
    protected void deliver(JsonResult jsonresult) {
        // An empty result leaves the screen as it was. A failed one shows the server message.
        if (CollectionUtils.isNotEmpty(jsonresult)) {
            // Only a successful result reaches showComments, with its record as the argument.
            if (jsonresult.getSuccess()) {
                activity.showComments(jsonresult.getRecord());
            } else {
                Toast.makeText(activity, jsonresult.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
