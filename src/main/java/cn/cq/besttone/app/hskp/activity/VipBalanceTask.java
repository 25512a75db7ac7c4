/*
 * Background task that fetches the member card balance and writes it into the payment screen's
 * card-pay label. request takes no arguments and passes the activity to getVipCardBalance. On
 * success deliver reads the balance from the record and builds HTML text whose shape depends on
 * whether card payment is chosen. On failure it shows the server message.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

class VipBalanceTask extends BaseTask<Void, Void, JsonResult> {
    final OnlinePaymentActivity activity;

    VipBalanceTask(OnlinePaymentActivity activity, Context context,
            String message) {
        super(context, message);
        this.activity = activity;
    }

    @Override
    protected JsonResult request(Void... params) throws ApiException,
            IOException, RequestException {
        return CRApplication.getService().getVipCardBalance(activity);
    }

    @Override
    protected void deliver(JsonResult result) {
        if (result.getSuccess()) {
            // The record key is spelled "banlance", and the server must send the number under that
            // exact name for it to be read.
            double balance = result.getRecord().optDouble("banlance");
            // With card payment chosen ("Y"), the label shows the amount due and the balance.
            // Otherwise it shows only the balance. Example: amount 30 and balance 120.5 give
            // "会员卡支付 30元", a line break, then "余额 120.5元", with both numbers in orange.
            if ("Y".equals(activity.paymentType)) {
                TextView textView = (TextView) activity.findViewById(R.id.online_payment_aty_vip_pay_tv);
                textView.setText(Html.fromHtml((new StringBuilder("会员卡支付 <font color='#FF8F02'>")).append(activity.amount).append("元</font><br>").append("余额 ").append("<font color='#FF8F02'>").append(balance).append("元</font>").toString()));
            } else {
                TextView textView = (TextView) activity.findViewById(R.id.online_payment_aty_vip_pay_tv);
                // Html.fromHtml turns the font tags into colored text. With a balance of 120.5
                // this line reads "会员卡支付  余额 120.5元", with the number in orange.
                textView.setText(Html.fromHtml((new StringBuilder("会员卡支付  余额 <font color='#FF8F02'>")).append(balance).append("元</font>").toString()));
            }
        } else {
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
