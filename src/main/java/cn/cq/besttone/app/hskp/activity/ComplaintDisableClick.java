/*
 * Dialog button listener that greys out the order detail screen's complain button and stops it
 * taking clicks. ComplaintSubmitTask takes the same two steps when a complaint is refused.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.DialogInterface;

import cn.cq.besttone.app.hskp.R;

class ComplaintDisableClick implements android.content.DialogInterface.OnClickListener {
    final OrderDetailActivity activity;

    ComplaintDisableClick(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.complainButton.setBackgroundColor(activity
                .getResources().getColor(R.color.gray));
        activity.complainButton.setClickable(false);
    }
}
