/*
 * Queries the user's score and level, stores them on PersonalCenterFragment and in the shared user
 * info, updates the score and account texts, then chains to the balance load. The balance request
 * starts only after a successful score result, so a failed score query leaves the balance text
 * unchanged.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

class LoadScoreTask extends BaseTask<String, Integer, JsonResult> {
	final PersonalCenterFragment owner;
	private final String userId;

	LoadScoreTask(PersonalCenterFragment personalCenterFragment,
			Context context, String message, String userId) {
		super(context, message);
		owner = personalCenterFragment;
		this.userId = userId;

	}

	@Override
	protected JsonResult request(String... params)
			throws ApiException, IOException, RequestException {
		return CRApplication.getService().getUserScore(owner.context, userId);
	}

	@Override
	protected void deliver(JsonResult result) {
		if (CollectionUtils.isNotEmpty(result) && result.getSuccess()) {
			// score falls back to 0 and level to an empty string when the keys are missing.
			owner.score = result.getRecord().optInt("score");
			owner.level = result.getRecord().optString("level");
			CRApplication.getUserInfo(owner.getActivity()).setScore(owner.score);
			CRApplication.getUserInfo(owner.getActivity()).setLevelCode(owner.level);
			owner.integralView.setText("我的积分：" + owner.score + "积分");
			owner.accountView.setText("我的帐号：" + CRApplication.getUserInfo(owner.context).getExtraInfo());
			owner.loadBalance();
		}
	}
}
