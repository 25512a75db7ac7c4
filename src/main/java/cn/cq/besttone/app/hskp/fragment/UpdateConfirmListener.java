/*
 * Positive button of the no-Wi-Fi update dialog. It holds the UpdateResponse from UpdateListener
 * and, on tap, passes it with the fragment's activity (reached through listener.fragment) to the
 * update agent.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.DialogInterface;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

/**
 * 确认更新事件监听器
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final UpdateListener listener;
	private final UpdateResponse updateInfo;
	
	UpdateConfirmListener(UpdateListener updateListener, UpdateResponse updateInfo){
		this.listener = updateListener;
		this.updateInfo = updateInfo;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		UmengUpdateAgent.a(this.listener.fragment.getActivity(), updateInfo);		
	}
	
}
