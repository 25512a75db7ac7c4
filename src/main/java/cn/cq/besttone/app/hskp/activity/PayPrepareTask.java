/*
 * Background task that starts a card payment for the payment screen. request sends the amount,
 * paymentType, orderCode and phone numbers to toBestPay. On success deliver wraps the returned
 * record in a MemberInfo and passes it to activity.redirectToPayment. On failure it shows the
 * server message and leaves the screen as it was.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.model.MemberInfo;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

/**
 * Prepares payment from the activity's amount, paymentType and orderCode plus the phone numbers
 * given here. The returned member record is then handed to the activity.
 */
class PayPrepareTask extends BaseTask<String, Void, JsonResult> {
    final OnlinePaymentActivity activity;
    private final String phones;

    PayPrepareTask(OnlinePaymentActivity activity,Context context,
            String message, String phones) {
        super(context, message);
        this.activity = activity;
        this.phones = phones;
    }

    @Override
    protected JsonResult request(String as[]) throws ApiException,
            IOException, RequestException {
        // The activity's fields are read when the request runs, so changes made after construction
        // but before execution are included.
        return CRApplication.getService().toBestPay(activity, activity.amount, activity.paymentType, activity.orderCode, phones);
    }

    @Override
    protected void deliver(JsonResult jsonresult) {
        if (jsonresult.getSuccess()) {
            MemberInfo memberinfo = new MemberInfo(jsonresult.getRecord());
            activity.redirectToPayment(memberinfo);
        } else {
            Toast.makeText(activity, jsonresult.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
