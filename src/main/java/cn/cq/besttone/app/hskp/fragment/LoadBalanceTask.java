/*
 * Fetches the member card balance in the background and writes it under the user's level name in
 * PersonalCenterFragment's level view. It is started through loadBalance after LoadScoreTask
 * succeeds.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

class LoadBalanceTask extends BaseTask<Void, Void, JsonResult> {
	final PersonalCenterFragment owner;

	LoadBalanceTask(PersonalCenterFragment personalCenterFragment,
			Context context, String message) {
		super(context, message);
		owner = personalCenterFragment;
	}

	@Override
	protected JsonResult request(Void... params) throws ApiException,
			IOException, RequestException {
		return CRApplication.getService().getVipCardBalance(owner.context);
	}

	@Override
	protected void deliver(JsonResult result) {
		if (result.getSuccess()) {
			// The server key is read exactly as written here; a balance of 12.5 makes the second
			// line read 余额：12.5元.
			double balance = result.getRecord().optDouble("banlance");
			owner.levelView.setText(CRApplication.getUserInfo(owner.context).getLevelName() + "\n"
					+ "余额：" + balance + "元");
		} else {
			// On failure the level view keeps its previous text and only the server's message is
			// shown.
			Toast.makeText(owner.context, result.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
}
