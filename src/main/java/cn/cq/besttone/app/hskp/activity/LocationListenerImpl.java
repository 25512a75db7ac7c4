/*
 * Receives location fixes, moves the activity's map to each one and starts a reverse geocode of
 * that point, whose result arrives through the activity's search service listener.
 */
package cn.cq.besttone.app.hskp.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Moves MapLocActivity's map to each location fix and looks up the address there. */
class LocationListenerImpl implements BDLocationListener {
	private final MapLocActivity activity;

	LocationListenerImpl(MapLocActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is ignored, so the map stays where it was.
		if (location == null) {
			return;
		}
		// Degrees are scaled by 1E6 and truncated to int, as GeoPoint expects; for example,
		// latitude 29.5 becomes 29500000.
		GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		activity.mapController.animateTo(point);
		activity.searchService.reverseGeocode(point);
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}
}
