/*
 * Reacts to payment messages for BecomeVipActivity on the handler's thread. what 2 dismisses its
 * progress dialog and passes msg.obj, cast to Hashtable, to BestpayLauncher. what 0 dismisses the
 * dialog and shows a failure toast. Other codes do nothing.
 */
package cn.cq.besttone.app.hskp.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.payment.plugin.BestpayLauncher;

import java.util.Hashtable;

/**
 * 功能：处理支付请求的结果
 */
class PaymentHandler extends Handler {
	final BecomeVipActivity vipActivity;
	
	PaymentHandler(BecomeVipActivity vipActivity) {
		this.vipActivity = vipActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			this.vipActivity.progressDialog.dismiss();
			BestpayLauncher.launchPayment(this.vipActivity,
					(Hashtable) msg.obj);
			break;
		case 0:
			this.vipActivity.progressDialog.dismiss();
			Toast.makeText(this.vipActivity, "支付失败", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}
}
