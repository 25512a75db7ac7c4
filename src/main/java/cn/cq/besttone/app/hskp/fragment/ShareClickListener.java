/*
 * Maps a tap on one of the seven share buttons in the ShareDialog to a SHARE_MEDIA value and
 * passes it to MoreFragment.shareViaServer.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;

import cn.cq.besttone.app.hskp.R;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享操作点击事件监听器
 */
class ShareClickListener implements View.OnClickListener {
	final MoreFragment fragment;

	ShareClickListener(MoreFragment moreFragment) {
		this.fragment = moreFragment;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the switch, so any tap closes the dialog, even one on a view whose id
		// matches none of the seven cases.
		fragment.sharePopup.dismiss();
		switch (v.getId()) {
		case R.id.share1:
			fragment.shareViaServer(fragment.getActivity(), SHARE_MEDIA.WEIXIN);
			break;
		
		case R.id.share2:
			fragment.shareViaServer(fragment.getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		
		case R.id.share3:
			fragment.shareViaServer(fragment.getActivity(), SHARE_MEDIA.QZONE);
			break;
			
		case R.id.share4:
			fragment.shareViaServer(fragment.getActivity(), SHARE_MEDIA.SINA);
			break;
			
		case R.id.share5:
			fragment.shareViaServer(fragment.getActivity(), SHARE_MEDIA.YIXIN_CIRCLE);
			break;
		
		case R.id.share6:
			fragment.shareViaServer(fragment.getActivity(), SHARE_MEDIA.YIXIN);
			break;
			
		case R.id.share7:
			fragment.shareViaServer(fragment.getActivity(), SHARE_MEDIA.SMS);
			break;

		}
	}
}
