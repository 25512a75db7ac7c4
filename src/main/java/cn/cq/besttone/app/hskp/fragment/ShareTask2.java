/*
 * Reports a share to the app's service and then has MoreFragment post to the chosen medium. Unlike
 * the other tasks here, it extends BaseAsyncTask directly and passes no progress message.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;
import com.velridex.android.base.task.BaseAsyncTask;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;

/**
 * 分享任务线程
 */
class ShareTask2 extends BaseAsyncTask<String, Integer, JsonResult>{

	final MoreFragment fragment;
	private final SHARE_MEDIA shareMedia;
	
	ShareTask2(MoreFragment fragment,Context context,SHARE_MEDIA media) {
		super(context);
		this.fragment = fragment;
		this.shareMedia = media;
	}

	@Override
	protected JsonResult doTask(String... params)
			throws ApiException, IOException, RequestException {
		// Only the context goes to the service; the chosen medium is kept for onResult.
		return CRApplication.getService().share(this.context);
	}

	@Override
	protected void onResult(JsonResult result)
    {
      // The returned result is not checked here before the post.
      this.fragment.postShare(this.shareMedia);
    }
}
