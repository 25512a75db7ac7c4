/*
 * Sends a gift exchange request for one coupon and reports the outcome on the integral screen. The
 * task is built by ExchangeConfirmListener, whose activity field supplies both the context for the
 * service call and the screen that shows the toasts. On success the activity reloads the score for
 * the current user.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.Coupon;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;
import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

class ExchangeTask extends BaseTask<String, Integer, JsonResult> {

  /**
   * Used only to reach its activity field; nothing on the listener itself is called.
   */
  final ExchangeConfirmListener listener;

  private final Coupon item;

  ExchangeTask(ExchangeConfirmListener listener, Context context, String msg, Coupon item) {
    super(context, msg);
    this.listener = listener;
    this.item = item;
  }

  @Override
  protected JsonResult request(String... params) throws ApiException, IOException,
      RequestException {
    return CRApplication.getService().exchangeGift(listener.activity, item.getId());
  }

  @Override
  protected void deliver(JsonResult result) {
    // Nothing is shown when CollectionUtils reports the result as empty.
    if (CollectionUtils.isNotEmpty(result)) {
      if (result.getSuccess()) {
        Toast.makeText(listener.activity, "物品兑换成功", Toast.LENGTH_SHORT).show();
        // After a successful exchange, the activity reloads the score for the current user's id.
        listener.activity.loadScore(CRApplication.getUserInfo(listener.activity).getUserId());
      } else {
        Toast.makeText(listener.activity, result.getMessage(), Toast.LENGTH_LONG).show();
      }
    }
  }
}
