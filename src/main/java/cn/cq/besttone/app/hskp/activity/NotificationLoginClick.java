/*
 * Dialog button listener that opens LoadActivity and finishes the notification screen, so going
 * back does not return to the notification.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.DialogInterface;
import android.content.Intent;

class NotificationLoginClick implements android.content.DialogInterface.OnClickListener {
    final NotificationActivity activity;

    NotificationLoginClick(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, LoadActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
