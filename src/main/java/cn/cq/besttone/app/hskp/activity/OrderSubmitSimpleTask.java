/*
 * Background task that pays for an order by member card. request forwards the execute arguments to
 * vipCardPay. On success deliver shows a note that depends on activity.isWithinServiceHours,
 * broadcasts the order action and closes the payment screen. On failure it shows the server
 * message and the screen stays open.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

/**
 * Confirms an order from four strings passed to execute, in the order vipCardPay takes them.
 * Fewer than four makes request throw.
 */
class OrderSubmitSimpleTask extends BaseTask<String, Void, JsonResult> {
    final OnlinePaymentActivity activity;

    OrderSubmitSimpleTask(OnlinePaymentActivity activity, Context context,
            String message) {
        super(context, message);
        this.activity = activity;
    }

    @Override
    protected JsonResult request(String as[]) throws ApiException,
            IOException, RequestException {
        return CRApplication.getService().vipCardPay(as[0], as[1], as[2], as[3]);
    }

    @Override
    protected void deliver(JsonResult jsonresult) {
        if (jsonresult.getSuccess()) {
            // Outside service hours the toast says the order will be handled after 8 the next day,
            // instead of the plain success note.
            if (activity.isWithinServiceHours()) {
                Toast.makeText(activity, "恭喜您下单成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "您的订单将于次日8点后处理,请注意接听电话", Toast.LENGTH_LONG).show();
            }
            activity.sendBroadcast(new Intent("yjzyh.broadcast.action.order"));
            activity.finish();
        } else {
            Toast.makeText(activity, jsonresult.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
