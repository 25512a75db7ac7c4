package cn.cq.besttone.app.hskp.fragment;

import android.app.AlertDialog;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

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
		// Statuses 1 and 3 only show a toast. Status 2 asks for confirmation before making the
		// same agent call as status 0. Any other status does nothing.
		switch (status) {
		case 0:
			UmengUpdateAgent.a(this.fragment.getActivity(), response);
			break;

		case 1:
			// 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this.fragment.getActivity(), "哇！恭喜您已经是最新版了！", 0).show();
			break;

		case 2:
			new AlertDialog.Builder(this.fragment.getActivity()).setMessage(
					"发现新版本！您当前不在WIFI环境下，可能会由运营商收取流量费用。是否仍然更新？")
					.setPositiveButton("仍然更新", new UpdateConfirmListener(
							this, response))
					.setNegativeButton("不更新", new UpdateCancelListener(this))
					.setIcon(this.fragment.getActivity().getResources()
							.getDrawable(R.drawable.logo)).create().show();
			break;

		case 3:
			Toast.makeText(this.fragment.getActivity(), "网络不太好哟", 0).show();
			break;
		}
	}
}
