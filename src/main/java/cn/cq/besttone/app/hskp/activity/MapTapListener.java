/*
 * Turns a tap on the map into a LOOK_UP message for the activity's handler, with the tapped point
 * as the message object.
 */
package cn.cq.besttone.app.hskp.activity;

import cn.cq.besttone.app.hskp.widget.CustomMapView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A tap on MapLocActivity's map looks up the address of the point tapped. */
class MapTapListener implements CustomMapView.MapTapListener {
	private final MapLocActivity activity;

	MapTapListener(MapLocActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapTap(GeoPoint point) {
		// Posting a message instead of geocoding here lets the handler run map-tap and refresh
		// lookups through the same path.
		activity.handler.obtainMessage(HandlerImpl.LOOK_UP, point).sendToTarget();
	}
}
