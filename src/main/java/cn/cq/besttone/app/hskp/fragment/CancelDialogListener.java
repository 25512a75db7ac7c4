/*
 * Handles the 取消 button of the order action dialog; the body is empty, so the click only closes
 * the dialog, which AlertDialog does by itself.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.DialogInterface;

/**
 * 取消对话框监听器
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	final OrderListFragment owner;

	CancelDialogListener(OrderListFragment orderListFragment) {
		owner = orderListFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 点击取消按钮
	}
}
