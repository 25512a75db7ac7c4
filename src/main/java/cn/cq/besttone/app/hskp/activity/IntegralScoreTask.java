/*
 * Looks up the user's score in the background and shows it on IntegralActivity. request asks the
 * application service for the score of the userId given to the constructor; deliver then caches
 * that score on the application's user info before displaying it.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;
import com.velridex.android.base.util.CollectionUtils;

import java.io.IOException;

/**
 * 功能：查询用户积分
 */
class IntegralScoreTask extends BaseTask<String, Integer, JsonResult> {
	final IntegralActivity integralActivity;
	private final String userId;

	IntegralScoreTask(IntegralActivity integralActivity,
			Context context, String text, String userId) {
		super(context, text);
		this.integralActivity = integralActivity;
		this.userId = userId;
	}

	@Override
	protected JsonResult request(String... params) throws ApiException,
			IOException, RequestException {
		return CRApplication.getService().getUserScore(
				this.integralActivity, this.userId);
	}

	@Override
	protected void deliver(JsonResult result) {
		// Nothing changes unless the result is non-empty and reports success, so a failed lookup
		// leaves both the cached score and the shown score as they were.
		if (CollectionUtils.isNotEmpty(result)) {
			if (result.getSuccess()) {
				int score = result.getRecord().optInt("score");
				CRApplication.getUserInfo(
						this.integralActivity).setScore(score);
				this.integralActivity.showUserScore(score);
			}
		}
	}

}
