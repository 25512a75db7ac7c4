/*
 * Negative button of the off-Wi-Fi update warning: it only dismisses the dialog, so no download
 * starts.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.DialogInterface;

class UpdateCancelListener implements android.content.DialogInterface.OnClickListener {
    final LoadUpdateListener parent;

    UpdateCancelListener(LoadUpdateListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
