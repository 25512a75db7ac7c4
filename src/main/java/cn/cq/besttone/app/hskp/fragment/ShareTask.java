/*
 * Reports a share to the server, then asks the fragment to post to the chosen target from deliver.
 * deliver never looks at the result, so the post does not depend on what the server answered.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;

class ShareTask extends BaseTask<String, Integer, JsonResult> {

	final StaffDetailFragment fragment;
	private final SHARE_MEDIA shareMedia;

	ShareTask(StaffDetailFragment fragment, Context context, SHARE_MEDIA shareMedia) {
		// Built with the context alone, without the message string the other tasks here pass.
		super(context);
		this.fragment = fragment;
		this.shareMedia = shareMedia;
	}

	@Override
	protected JsonResult request(String... params)
			throws ApiException, IOException, RequestException {
		return CRApplication.getService().share(context);
	}

	@Override
	protected void deliver(JsonResult jsonResult) {
		fragment.postShare(shareMedia);
	}
}
