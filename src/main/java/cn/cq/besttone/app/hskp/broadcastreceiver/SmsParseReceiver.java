/*
 * Watches for incoming SMS and checks whether the first message body fits a fixed
 * verification-code template. If it does, the code is passed to the forgot-password or register
 * screen, whichever is the last activity held by ActivityHeapHelper.
 */
package cn.cq.besttone.app.hskp.broadcastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import cn.cq.besttone.app.hskp.activity.ForgotActivity;
import cn.cq.besttone.app.hskp.activity.RegisterActivity;
import cn.cq.besttone.library.core.helper.ActivityHeapHelper;
import cn.cq.besttone.library.core.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsParseReceiver extends BroadcastReceiver {
	private static final String TAG = SmsParseReceiver.class.getSimpleName();

	/**
	 * 
	 * 从intent中获取smsmessage
	 * 
	 * 
	 * @param intent
	 * @return
	 */
	public SmsMessage[] extractSmsMessages(Intent intent) {
		// The SMS broadcast carries its raw PDUs as an Object array under the "pdus" extra. Each
		// element is one byte array.
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
		byte[][] pduByte = new byte[pdus.length][];
		for (int i = 0; i < pdus.length; i++) {
			pduByte[i] = (byte[]) pdus[i];
		}
		byte[][] pdu = new byte[pduByte.length][];
		int pduCount = pdu.length;
		SmsMessage[] msgs = new SmsMessage[pduCount];

		for (int i = 0; i < pduCount; i++) {
			pdu[i] = pduByte[i];
			// One SmsMessage is built per PDU, in the same order.
			msgs[i] = SmsMessage.createFromPdu(pdu[i]);
		}
		return msgs;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			SmsMessage[] msgs = extractSmsMessages(intent);
			if (msgs != null && msgs.length > 0 && msgs[0] != null) {
				// Only the first message's body is tested. Text carried in later PDUs is never
				// read.
				String msgBody = msgs[0].getDisplayMessageBody();
				LogUtil.d(TAG, "sms received");
				if (!TextUtils.isEmpty(msgBody) && msgBody.matches("乐帮手提醒您：您本次的验证码是([\\d]+)，有效期([\\d]+)分钟。【示例服务】")) {
					Pattern p = Pattern.compile("乐帮手提醒您：您本次的验证码是([\\d]+)，有效期([\\d]+)分钟。【示例服务】");
					Matcher m = p.matcher(msgBody);
					if (m.matches()) {
						// Only the activity at the last index of ActivityHeapHelper's list is
						// checked. Any other activity type receives nothing.
						Activity activity = ActivityHeapHelper.getDefault().get(ActivityHeapHelper.getDefault().getCount() - 1);
						if(activity != null && activity instanceof ForgotActivity) {
							// The template's prefix is 15 characters long: 6 characters before the
							// full-width colon, the colon itself, then 8 more. So substring(15,
							// 21) takes the six characters that follow it, for example 123456.
							LogUtil.d(TAG, "activity:"+activity.toString());
							((ForgotActivity)activity).setVerifyCode(msgBody.substring(15, 21));
						}else if(activity != null && activity instanceof RegisterActivity) {
							LogUtil.d(TAG, "activity:"+activity.toString());
							((RegisterActivity)activity).setVerifyCode(msgBody.substring(15, 21));
						}
					}
				}
			}
		}
	}
}
