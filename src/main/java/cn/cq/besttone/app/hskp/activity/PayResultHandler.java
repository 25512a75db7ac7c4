/*
 * Handler that turns payment-check messages into actions on the payment screen. A message with
 * what 0 closes the progress dialog and shows a failure toast. One with what 2 closes the dialog
 * and launches the payment plugin with the Hashtable in obj. Other codes are ignored.
 */
package cn.cq.besttone.app.hskp.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.payment.plugin.BestpayLauncher;

import java.util.Hashtable;

class PayResultHandler extends Handler {
    final OnlinePaymentActivity activity;

    PayResultHandler(OnlinePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 0:
                activity.dialog.dismiss();
                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                break;

            case 2:
                activity.dialog.dismiss();
                BestpayLauncher.launchPayment(activity, (Hashtable) message.obj);
                break;
        }
    }
}
