/*
 * Handles the broadcasts sent by the JPush library, picking a branch by the intent's action.
 * Registration, unregistration, notification and rich-push actions are only logged. A custom
 * message is passed to NotificationActivity for display. The receiver keeps no state between
 * calls.
 */
package cn.cq.besttone.app.hskp.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.cq.besttone.app.hskp.activity.NotificationActivity;
import cn.cq.besttone.library.core.util.LogUtil;
import cn.jpush.android.api.JPushInterface;

public class PushMessageBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch reads its data from these extras, using keys defined in JPushInterface.
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// The registration ID is only logged here. This receiver does not store it or send it
			// anywhere.
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.d(PushMessageBroadcastReceiver.class.getSimpleName(), "REGISTRATION_ID: " + regId);
		} else if(JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.d(PushMessageBroadcastReceiver.class.getSimpleName(), "UNREGISTER_ID: " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String strMessage = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			LogUtil.d(PushMessageBroadcastReceiver.class.getSimpleName(), "MESSAGE_RECEIVED_MESSAGE: " + strMessage);
			// Turns each literal backslash-n pair into a real line break. For example, the 4
			// characters a, backslash, n, b become 3: a, newline, b. The message is shown by
			// NotificationActivity, started as a new task since a receiver has no activity.
			Intent messageIntent = new Intent(context, NotificationActivity.class);
			messageIntent.putExtra("message", strMessage.replace("\\n", "\n"));
			messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(messageIntent);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogUtil.d(PushMessageBroadcastReceiver.class.getSimpleName(), "NOTIFICATION_RECEIVED");
			// The notification ID is read as an int extra. If the key is missing, Bundle returns
			// its default of 0.
			LogUtil.d(PushMessageBroadcastReceiver.class.getSimpleName(), "NOTIFICATION_RECEIVED_ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtil.d(PushMessageBroadcastReceiver.class.getSimpleName(), "NOTIFICATION_OPENED");
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			// Unlike the other branches, this one writes through android.util.Log directly instead
			// of through LogUtil.
			Log.d(PushMessageBroadcastReceiver.class.getSimpleName(), "ACTION_RICHPUSH_CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			// Any other action ends up here and is only logged.
			LogUtil.d(PushMessageBroadcastReceiver.class.getSimpleName(), "Unhandled intent - " + intent.getAction());
		}
	}
}
