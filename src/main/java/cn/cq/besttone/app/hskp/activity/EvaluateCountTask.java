/*
 * Fetches the rating counts for the activity's current product and writes them into the labels of
 * three radio buttons on the evaluate screen. request ignores its params and asks the service for
 * the rate of activity.product's id. deliver labels the good, normal and bad buttons with the
 * matching fields of the returned record, each followed by a unit suffix.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

class EvaluateCountTask extends BaseTask<String, Integer, JsonResult> {
  final EvaluateDetailActivity activity;

  EvaluateCountTask(EvaluateDetailActivity activity, Context context, String msg) {
    super(context, msg);
    this.activity = activity;
  }

  
  @Override
  protected JsonResult request(String... params) throws ApiException, IOException, RequestException {
    return CRApplication.getService().getProductRate(activity.product.getId());
  }

  
  @Override
  protected void deliver(JsonResult result) {
    if (result.getSuccess()) {
      RadioButton good = (RadioButton) activity.findViewById(R.id.evaluate_aty_good_rb);
      good.setText("非常满意:" + result.getRecord().optString("good") + "人");
      // 基本ok评价数量
      RadioButton normal = (RadioButton) activity.findViewById(R.id.evaluate_aty_normal_rb);
      normal.setText("基本OK:" + result.getRecord().optString("normal") + "人");
      // 差评
      RadioButton bad = (RadioButton) activity.findViewById(R.id.evaluate_aty_bad_rb);
      bad.setText("有待提高:" + result.getRecord().optString("bad") + "人");
    } else {
      // On failure no button label is changed; only the result's message is shown.
      Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }
}
