/*
 * Confirm button of the complaint dialog: it reads the id of the screen's orderData at the moment
 * of the tap and hands it to submitComplaint.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.DialogInterface;

/**
 * Dialog button that passes the current order id back to the activity.
 */
class ComplaintConfirmClick implements android.content.DialogInterface.OnClickListener {
    final OrderDetailActivity activity;

    ComplaintConfirmClick(OrderDetailActivity orderdetailactivity) {
        super();
        this.activity = orderdetailactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.submitComplaint(activity.orderData.getId());
    }
}
