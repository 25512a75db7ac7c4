/*
 * Background task that asks the service to resend a payment text message, using the first two
 * strings passed to execute. On success it shows a sent note and closes the resend screen. On
 * failure it shows the server message and stays open for another try.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

class ResendMsgTask extends BaseTask<String, Void, JsonResult> {
    final ResendMsgActivity activity;

    ResendMsgTask(ResendMsgActivity activity, Context context,
            String message) {
        super(context, message);
        this.activity = activity;
    }

    @Override
    protected JsonResult request(String as[]) throws ApiException,
            IOException, RequestException {
        // Fewer than two execute arguments make this throw; any beyond two are ignored.
        return CRApplication.getService().sendPayMsg(as[0], as[1]);
    }

    @Override
    protected void deliver(JsonResult jsonresult) {
        if (jsonresult.getSuccess()) {
            Toast.makeText(activity, "短信发送成功", Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            Toast.makeText(activity, jsonresult.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
    }
}
