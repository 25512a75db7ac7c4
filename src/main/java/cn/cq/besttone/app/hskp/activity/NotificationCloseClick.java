/*
 * Dialog button listener that only finishes the notification screen, closing it without opening
 * anything else.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.DialogInterface;

class NotificationCloseClick implements android.content.DialogInterface.OnClickListener {
    final NotificationActivity activity;

    NotificationCloseClick(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
