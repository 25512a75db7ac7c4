/*
 * Submits a payment order on the calling thread and reports the result to the VIP activity's
 * handler. A success sends message 2 carrying the params; any other outcome sends the empty
 * message 0.
 */
package cn.cq.besttone.app.hskp.activity;

import android.os.Message;

import cn.cq.besttone.app.hskp.common.BestPayHttp;

import java.util.Hashtable;

class PaymentVerifyRunnable implements Runnable {
  final BecomeVipActivity activity;

  private final Hashtable params;

  PaymentVerifyRunnable(BecomeVipActivity activity, Hashtable params) {
    this.activity = activity;
    this.params = params;
  }

  @Override
  public void run() {
    String res = BestPayHttp.submitOrder(params);
    if (res != null) {
      // Only the first &-separated field is checked: a reply starting with 00& counts as success,
      // while a null reply or any other code sends 0.
      String[] msg = res.split("&");
      String respCode = msg[0];
      if ("00".equals(respCode)) {
        Message message = new Message();
        message.what = 2;
        message.obj = params;
        activity.handler.sendMessage(message);
        return;
      }
    }
    activity.handler.sendEmptyMessage(0);
  }
}
