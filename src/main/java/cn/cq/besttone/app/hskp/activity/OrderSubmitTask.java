/*
 * Background task that submits payment for the payment screen's order and reports the result. The
 * constructor fixes the channel, coupons, pay status and phone numbers. request combines them with
 * the activity's orderCode, paymentType and amount, read when the request runs. On success deliver
 * shows a note that depends on service hours, broadcasts the order action and closes the screen.
 * On failure it shows a fixed failure text, not the server message.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

/**
 * Submits an order built from the activity's orderCode, amount and paymentType, plus the fields
 * given here.
 */
class OrderSubmitTask extends BaseTask<String, Integer, JsonResult> {
    final OnlinePaymentActivity activity;
    private final String payChannel;
    private final String coupons;
    private final int payStatus;
    private final String phones;

    OrderSubmitTask(OnlinePaymentActivity activity,
            Context context, String message, String payChannel,
            String coupons, int payStatus, String phones) {
        super(context, message);
        this.activity = activity;
        this.payChannel = payChannel;
        this.coupons = coupons;
        this.payStatus = payStatus;
        this.phones = phones;
    }

    @Override
    protected JsonResult request(String as[]) throws ApiException,
            IOException, RequestException {
        // The arguments follow payOrder's order, so the activity's fields sit between the
        // constructor values: orderCode first, paymentType before phones, and amount last.
        return CRApplication.getService().payOrder(activity, activity.orderCode, payChannel, coupons, payStatus, activity.paymentType, phones, activity.amount);
    }

    @Override
    protected void deliver(JsonResult jsonresult) {
        // Only a result that CollectionUtils.isNotEmpty accepts gets any feedback; otherwise
        // nothing is shown and the screen stays open.
        if (CollectionUtils.isNotEmpty(jsonresult)) {
            if (jsonresult.getSuccess()) {
                if (activity.isWithinServiceHours()) {
                    Toast.makeText(activity, "恭喜您下单成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "您的订单将于次日8点后处理,请注意接听电话", Toast.LENGTH_LONG).show();
                }
                activity.sendBroadcast(new Intent("yjzyh.broadcast.action.order"));
                activity.finish();
            } else {
                Toast.makeText(activity, "下单失败", Toast.LENGTH_LONG).show();
            }
        }
    }
}
