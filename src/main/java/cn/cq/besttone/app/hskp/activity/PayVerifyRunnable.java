/*
 * Runnable that submits the payment parameters through BestPayHttp and reports the outcome to the
 * activity's handler as a message with what 2 or 0.
 */
package cn.cq.besttone.app.hskp.activity;

import android.os.Message;

import cn.cq.besttone.app.hskp.common.BestPayHttp;

import java.util.Hashtable;

class PayVerifyRunnable implements Runnable {
    final OnlinePaymentActivity activity;
    private final Hashtable params;

    PayVerifyRunnable(OnlinePaymentActivity onlinepaymentactivity, Hashtable hashtable) {
        super();
        this.activity = onlinepaymentactivity;
        this.params = hashtable;
    }

    @Override
    public void run() {
        String s = BestPayHttp.submitOrder(params);
        // a first field of "00" lets the payment go on
        if (s != null && "00".equals(s.split("&")[0])) {
            Message message = new Message();
            message.what = 2;
            // The params are sent back as obj, since starting the payment needs the same table
            // that was submitted.
            message.obj = params;
            activity.handler.sendMessage(message);
        } else {
            // A null reply, or one whose first field is not "00", sends the bare failure code.
            activity.handler.sendEmptyMessage(0);
        }
    }
}
