/*
 * Handles the update check result for the load screen. A found update shows UmengUpdateAgent's
 * update dialog at once. One found off Wi-Fi first asks, through UpdateConfirmListener and
 * UpdateCancelListener, whether to download over mobile data. A timeout shows a short network
 * toast, and any other status does nothing.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.AlertDialog;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

class LoadUpdateListener implements UmengUpdateListener {
    final LoadActivity activity;

    LoadUpdateListener(LoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int status, UpdateResponse updateResponse) {
        switch (status) {
            default:
                break;

            case UpdateStatus.Yes:
                UmengUpdateAgent.showUpdateDialog(activity, updateResponse);
                break;

            // The confirm listener keeps updateResponse, so the same response reaches
            // showUpdateDialog if the user goes ahead.
            case UpdateStatus.NoneWifi:
                (new android.app.AlertDialog.Builder(activity)).setMessage("发现新版本！您当前不在WIFI环境下，可能会由运营商收取流量费用。是否仍然更新？").setPositiveButton("仍然更新", new UpdateConfirmListener(this, updateResponse)).setNegativeButton("不更新", new UpdateCancelListener(this)).setIcon(activity.getResources().getDrawable(R.drawable.logo)).create().show();
                break;

            case UpdateStatus.Timeout:
                Toast.makeText(activity, "网络不太好哟", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
