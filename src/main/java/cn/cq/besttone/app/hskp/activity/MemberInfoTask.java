/*
 * Asks the service to prepare a recharge for the amount held in the VIP activity. On success the
 * returned record is wrapped in a MemberInfo and stored in activity.paymentOrder. On failure the
 * server message is shown in a toast and paymentOrder keeps its previous value.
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

class MemberInfoTask extends BaseTask<String, Void, JsonResult> {
  final BecomeVipActivity activity;

  MemberInfoTask(BecomeVipActivity activity, Context context, String msg) {
    super(context, msg);
    this.activity = activity;
  }

  @Override
  protected JsonResult request(String... params) throws ApiException, IOException,
      RequestException {
    return CRApplication.getService().toRechargeBestPay(activity, activity.amount);
  }

  @Override
  protected void deliver(JsonResult result) {
    if (result.getSuccess()) {
      activity.paymentOrder = new MemberInfo(result.getRecord());
    } else {
      Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
    }
  }
}
