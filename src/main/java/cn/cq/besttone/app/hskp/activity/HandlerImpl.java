/*
 * Handler for MapLocActivity: a LOOK_UP message animates the map to its GeoPoint and then starts a
 * reverse geocode of that point. Any other message code is ignored.
 */
package cn.cq.besttone.app.hskp.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** MapLocActivity's main-thread work: a point (message obj) is shown and its address looked up. */
class HandlerImpl extends Handler {
	static final int LOOK_UP = 1;

	private final MapLocActivity activity;

	HandlerImpl(MapLocActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == LOOK_UP) {
			GeoPoint point = (GeoPoint) msg.obj;
			activity.mapController.animateTo(point);
			activity.searchService.reverseGeocode(point);
		}
	}
}
