package cn.cq.besttone.app.hskp.activity;

import android.content.DialogInterface;

import cn.cq.besttone.app.hskp.model.Coupon;

class ExchangeConfirmListener implements DialogInterface.OnClickListener {
  final IntegralActivity activity;

  private final Coupon item;

  ExchangeConfirmListener(IntegralActivity activity, Coupon item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The "" argument only fills execute's varargs; request ignores it. Each confirm
    // starts a new exchange.
    new ExchangeTask(this, activity, "操作中，请稍候...", item).execute("");
  }
}
