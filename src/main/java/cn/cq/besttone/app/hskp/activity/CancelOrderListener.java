/*
 * Cancels the shown order from the confirm dialog, sending the logged-in user's account and token
 * with the guid of activity.orderResponse, then shows a loading dialog.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.database.model.UserInfo;

/** OK of the "cancel this order?" dialog: sends the cancel; the reply reaches the screen's cancelCallback. */
class CancelOrderListener implements DialogInterface.OnClickListener {
	private final OrderActivity activity;
	private final UserInfo user;

	CancelOrderListener(OrderActivity activity, UserInfo user) {
		this.activity = activity;
		this.user = user;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.orderRequest.cancel(activity, user.account, user.token, activity.orderResponse.guid,
				activity.cancelCallback);
		// The progress dialog is created lazily on the activity and reused for later cancels, with
		// its message reset each time.
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity);
		}
		activity.progressDialog.setMessage(activity.getString(R.string.loading));
		activity.progressDialog.show();
	}
}
