/*
 * Handles taps on the share dialog's targets. It dismisses the dialog first, then maps the tapped
 * view's id to one of seven share targets and passes that target to the fragment's shareTo. A view
 * with any other id only closes the dialog.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;

import cn.cq.besttone.app.hskp.R;

import com.umeng.socialize.bean.SHARE_MEDIA;

final class ShareTargetListener implements View.OnClickListener {
	final StaffDetailFragment fragment;

	ShareTargetListener(StaffDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.shareDialog.dismiss();
		// Each id from share1 to share7 pairs with one SHARE_MEDIA value, so a target added to the
		// dialog layout also needs a case here.
		switch (view.getId()) {
		case R.id.share1:
			fragment.shareTo(fragment.getActivity(), SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share2:
			fragment.shareTo(fragment.getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.share3:
			fragment.shareTo(fragment.getActivity(), SHARE_MEDIA.QZONE);
			break;
		case R.id.share4:
			fragment.shareTo(fragment.getActivity(), SHARE_MEDIA.SINA);
			break;
		case R.id.share5:
			fragment.shareTo(fragment.getActivity(), SHARE_MEDIA.YIXIN_CIRCLE);
			break;
		case R.id.share6:
			fragment.shareTo(fragment.getActivity(), SHARE_MEDIA.YIXIN);
			break;
		case R.id.share7:
			fragment.shareTo(fragment.getActivity(), SHARE_MEDIA.SMS);
			break;
		}
	}
}
