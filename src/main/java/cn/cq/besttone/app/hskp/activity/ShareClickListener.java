/*
 * Handles the share popup's buttons. It closes the popup first, then maps each of the seven share
 * button ids to a social platform and asks the favorite activity to share through it. A click from
 * any other view id only closes the popup.
 */
package cn.cq.besttone.app.hskp.activity;

import android.view.View;

import cn.cq.besttone.app.hskp.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareClickListener implements View.OnClickListener {
  final FavoriteActivity activity;

  ShareClickListener(FavoriteActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.sharePopup.dismiss();
    switch (v.getId()) {
      case R.id.share1:
        activity.shareVia(activity, SHARE_MEDIA.WEIXIN);
        break;
      case R.id.share2:
        activity.shareVia(activity, SHARE_MEDIA.WEIXIN_CIRCLE);
        break;
      case R.id.share3:
        activity.shareVia(activity, SHARE_MEDIA.QZONE);
        break;
      case R.id.share4:
        activity.shareVia(activity, SHARE_MEDIA.SINA);
        break;
      case R.id.share5:
        activity.shareVia(activity, SHARE_MEDIA.YIXIN_CIRCLE);
        break;
      case R.id.share6:
        activity.shareVia(activity, SHARE_MEDIA.YIXIN);
        break;
      case R.id.share7:
        activity.shareVia(activity, SHARE_MEDIA.SMS);
        break;
    }
  }
}
