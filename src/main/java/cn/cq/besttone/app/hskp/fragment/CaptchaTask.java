/*
 * Requests a verification code for the number currently in LoginFragment's phone field. On success
 * it starts the fragment's 60-second CaptchaTimer, which locks the send button; on failure it only
 * shows the server's message. LoginFragment.sendCaptcha starts this task after the number passes
 * validation.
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

/**
 * 验证码请求任务线程
 */
class CaptchaTask extends BaseTask<String, Integer, JsonResult> {

	final LoginFragment fragment;
	
	CaptchaTask(LoginFragment loginFragment, Context context,
			String message) {
		super(context, message);
		fragment = loginFragment;
	}

	@Override
	protected JsonResult request(String... params)
			throws ApiException, IOException, RequestException {
		// The field is read when request runs, not when the task was created.
		return CRApplication.getService().getVerificationCode(this.fragment.phoneEdit.getText().toString());
	}

	@Override
	protected void deliver(JsonResult result){
		if (!result.getSuccess()) {
			Toast.makeText(this.fragment.activity, result.getMessage(), Toast.LENGTH_LONG).show();
		} else {
			// The countdown starts only after the server confirms, so a failed request leaves the
			// send button clickable.
			this.fragment.timer.start();
			Toast.makeText(this.fragment.activity, "验证码已发，请注意接收", Toast.LENGTH_LONG).show();
		}

	}

}
