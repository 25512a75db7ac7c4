/*
 * Checks the VIP card balance before allowing a recharge. Only a balance below 500 starts the
 * intent given to the constructor and closes the VIP activity. A higher balance or a failed call
 * shows a toast instead.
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

class VipBalanceTask2 extends BaseTask<Void, Void, JsonResult> {
  final VipActivity activity;

  private final Intent intent;

  VipBalanceTask2(VipActivity activity, Context context, String msg, Intent intent) {
    super(context, msg);
    this.activity = activity;
    this.intent = intent;
  }

  @Override
  protected JsonResult request(Void... params) throws ApiException, IOException,
      RequestException {
    return CRApplication.getService().getVipCardBalance(activity);
  }

  @Override
  protected void deliver(JsonResult result) {
    if (result.getSuccess()) {
      // Reads the "banlance" key of the record; e.g. 499.99 opens the recharge screen, while 500
      // or more shows the toast.
      double amt = result.getRecord().optDouble("banlance");
      if (amt < 500.) {
        activity.startActivity(intent);
        activity.finish();
      } else {
        Toast.makeText(activity, "会员余额低于500才可以充值", Toast.LENGTH_LONG).show();
      }
    } else {
      Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
    }
  }
}
