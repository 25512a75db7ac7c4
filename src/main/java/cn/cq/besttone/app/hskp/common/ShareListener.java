/*
 * A post listener that ShareHelper hands to its controller; onStart and onComplete are both empty,
 * so post events are ignored.
 */
package cn.cq.besttone.app.hskp.common;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareListener implements SocializeListeners.SnsPostListener {

	@Override
	public void onComplete(SHARE_MEDIA platform, int stCode,
			SocializeEntity entity) {

	}

	@Override
	public void onStart() {

	}

}
