/*
 * Background task that loads the cashback each member card tier earns on a top-up and shows it on
 * the member screen. On success deliver stores the three amounts as strings on the activity and
 * writes one line per tier. On failure it shows the server message.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

class VipLoadTask extends BaseTask<Void, Void, JsonResult> {
    final VipActivity activity;

    VipLoadTask(VipActivity activity, Context context, String message) {
        super(context, message);
        this.activity = activity;
    }

    @Override
    protected JsonResult request(Void... params) throws ApiException,
            IOException, RequestException {
        return CRApplication.getService().vipCardMoneyBack();
    }

    @Override
    protected void deliver(JsonResult result) {
        if (result.getSuccess()) {
            // The record keys map to tiers as goldenBmoney to gold, platinumBmoney to silver and
            // masonryBmoney to diamond.
            activity.goldBonus = result.getRecord().optString("goldenBmoney");
            activity.silverBonus = result.getRecord().optString("platinumBmoney");
            activity.diamondBonus = result.getRecord().optString("masonryBmoney");
            // For example, goldenBmoney "100" gives "金卡会员：充值1000元返100元". The top-up amounts 1000,
            // 2000 and 5000 are fixed in these texts, and only the returned amounts vary.
            activity.goldView.setText((new StringBuilder("金卡会员：充值1000元返")).append(result.getRecord().optString("goldenBmoney")).append("元").toString());
            activity.silverView.setText((new StringBuilder("白金卡会员：充值2000元返")).append(result.getRecord().optString("platinumBmoney")).append("元").toString());
            activity.diamondView.setText((new StringBuilder("钻石卡会员：充值5000元返")).append(result.getRecord().optString("masonryBmoney")).append("元").toString());
        } else {
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
