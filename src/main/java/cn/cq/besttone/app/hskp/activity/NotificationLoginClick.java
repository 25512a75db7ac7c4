package cn.cq.besttone.app.hskp.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that restarts the flow at LoadActivity and closes the notification screen behind
 * it.
 */
class NotificationLoginClick implements android.content.DialogInterface.OnClickListener {
    final NotificationActivity activity;

    NotificationLoginClick(NotificationActivity notificationactivity) {
        super();
        this.activity = notificationactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent(activity, LoadActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
