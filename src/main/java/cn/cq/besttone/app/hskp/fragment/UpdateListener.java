/*
 * Receives the update-check result started from MoreFragment's version item and reacts according
 * to the status, using the fragment's activity for toasts and the dialog. For the no-Wi-Fi status
 * it builds an AlertDialog with UpdateConfirmListener, which carries the response, and
 * UpdateCancelListener.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.app.AlertDialog;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * 版本更新事件监听器
 */
class UpdateListener implements UmengUpdateListener {

	final MoreFragment fragment;
	
	UpdateListener(MoreFragment moreFragment){
		this.fragment = moreFragment;
	}
	
	@Override
	public void onUpdateReturned(int status, UpdateResponse response) {
		// No and Timeout only show a toast. NoneWifi asks for confirmation before making the same
		// agent call as Yes. Any other status does nothing.
		switch (status) {
		case UpdateStatus.Yes:
			UmengUpdateAgent.a(this.fragment.getActivity(), response);
			break;

		case UpdateStatus.No:
			Toast.makeText(this.fragment.getActivity(), "哇！恭喜您已经是最新版了！", Toast.LENGTH_SHORT).show();
			break;

		case UpdateStatus.NoneWifi:
			// The dialog and its icon use getActivity() at callback time, so the fragment must
			// still be attached when the result arrives.
			new AlertDialog.Builder(this.fragment.getActivity()).setMessage(
					"发现新版本！您当前不在WIFI环境下，可能会由运营商收取流量费用。是否仍然更新？")
					.setPositiveButton("仍然更新", new UpdateConfirmListener(
							this, response))
					.setNegativeButton("不更新", new UpdateCancelListener(this))
					.setIcon(this.fragment.getActivity().getResources()
							.getDrawable(R.drawable.logo)).create().show();
			break;

		case UpdateStatus.Timeout:
			Toast.makeText(this.fragment.getActivity(), "网络不太好哟", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
