/*
 * Background task that posts a comment and three ratings for the comment screen's order, then
 * reports back. request sends the order id, the text and the ratings. deliver shows any server
 * message as a toast. Only on success does it return RESULT_OK to the caller and close the screen,
 * so after a failed submit the user can still edit and retry.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

class OrderCommentTask extends BaseTask<String, String, JsonResult> {
    final OrderCommentActivity activity;
    private final String content;
    /**
     * The three ratings go to submitOrderComment in this order. They are boxed, so a null is
     * possible and is passed on as it is.
     */
    private final Integer rating1;
    private final Integer rating2;
    private final Integer rating3;

    OrderCommentTask(OrderCommentActivity activity,
            Context context, String message, String content,
            Integer rating1, Integer rating2, Integer rating3) {
        super(context, message);
        this.activity = activity;
        this.content = content;
        this.rating1 = rating1;
        this.rating2 = rating2;
        this.rating3 = rating3;
    }

    @Override
    protected JsonResult request(String as[]) throws ApiException,
            IOException, RequestException {
        // activity.order is read when the request runs, not at construction, so the order must be
        // set by then.
        return CRApplication.getService().submitOrderComment(activity, activity.order.getId(), content, rating1, rating2, rating3);
    }

    @Override
    protected void deliver(JsonResult jsonresult) {
        if (CollectionUtils.isNotEmpty(jsonresult)) {
            if (CollectionUtils.isNotEmpty(jsonresult.getMessage())) {
                Toast.makeText(activity, jsonresult.getMessage(), Toast.LENGTH_LONG).show();
            }
            if (jsonresult.getSuccess()) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }
}
