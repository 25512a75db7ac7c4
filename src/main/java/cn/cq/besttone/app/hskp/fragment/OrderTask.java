/*
 * Sends a booking through the app service in the background and handles the reply in deliver.
 * request ignores its params and sends only the UserInfo given to the constructor. deliver reads
 * prepayment, payMode and isServiceHours from the fragment when the reply arrives, so changes made
 * while the request runs still count.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.activity.OnlinePaymentActivity;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.model.UserInfo;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

/**
 * 预定下单。成功后广播订单刷新；有定金且选择在线支付（payMode为1，与book的paystatus一致）时
 * 转到在线支付，然后关闭预定界面.
 */
class OrderTask extends BaseTask<String, Integer, JsonResult> {
	final BookOrderFragment fragment;
	private final UserInfo info;

	OrderTask(BookOrderFragment fragment, Context context, String message, UserInfo info) {
		super(context, message);
		this.fragment = fragment;
		this.info = info;
	}

	@Override
	protected JsonResult request(String... params)
			throws ApiException, IOException, RequestException {
		return CRApplication.getService().book(context, info);
	}

	@Override
	protected void deliver(JsonResult result) {
		// If CollectionUtils reports the result empty, nothing happens: there is no toast, and the
		// screen stays open.
		if (CollectionUtils.isNotEmpty(result)) {
			if (result.getSuccess()) {
				// 服务时间外下单仍被接受，次日处理
				if (fragment.isServiceHours()) {
					Toast.makeText(context, "恭喜您下单成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "您的订单将于次日8点后处理,请注意接听电话", Toast.LENGTH_LONG).show();
				}
				context.sendBroadcast(new Intent("yjzyh.broadcast.action.order"));
				// Payment is started before finish(), so the payment screen opens while the
				// booking screen closes behind it. context must be an Activity, or the cast in
				// finish's line throws.
				if (fragment.prepayment > 0 && fragment.payMode == 1) {
					Intent intent = new Intent(context, OnlinePaymentActivity.class);
					intent.putExtra("deposit", fragment.prepayment);
					// optString returns "" when orderCode is missing, so payment then receives an
					// empty code.
					intent.putExtra("ordercode", result.getRecord().optString("orderCode"));
					context.startActivity(intent);
				}
				((Activity) context).finish();
			} else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
