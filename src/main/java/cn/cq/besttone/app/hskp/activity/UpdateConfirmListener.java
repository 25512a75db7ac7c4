/*
 * Positive button of the off-Wi-Fi update warning. It opens the update dialog for the saved
 * response on the parent listener's activity, so the user can go on with the update.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.DialogInterface;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener {
    final LoadUpdateListener parent;
    private final UpdateResponse update;

    UpdateConfirmListener(LoadUpdateListener parent, UpdateResponse updateResponse) {
        this.parent = parent;
        this.update = updateResponse;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UmengUpdateAgent.showUpdateDialog(parent.activity, update);
    }
}
