/*
 * Reports a share to the service using the task's context, then posts the favorite to the chosen
 * social platform. deliver does not look at the response before it calls postToSocial. This
 * constructor passes no progress message to BaseTask.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;

class ShareTask extends BaseTask<String, Integer, JsonResult> {
  final FavoriteActivity activity;

  private final SHARE_MEDIA shareMedia;

  ShareTask(FavoriteActivity activity, Context context, SHARE_MEDIA shareMedia) {
    super(context);
    this.activity = activity;
    this.shareMedia = shareMedia;
  }

  @Override
  protected JsonResult request(String... params) throws ApiException, IOException,
      RequestException {
    return CRApplication.getService().share(context);
  }

  @Override
  protected void deliver(JsonResult result) {
    activity.postToSocial(shareMedia);
  }
}
