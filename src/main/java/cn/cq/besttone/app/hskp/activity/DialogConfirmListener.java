/*
 * OK button of the news list's dialog: it only dismisses the dialog.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.DialogInterface;

/** OK of the news list's "not available here" dialog. */
class DialogConfirmListener implements DialogInterface.OnClickListener {
	private final NewsListActivity activity;

	DialogConfirmListener(NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
