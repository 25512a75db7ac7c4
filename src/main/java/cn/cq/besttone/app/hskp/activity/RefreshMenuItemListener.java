/*
 * Handles the map refresh menu item by posting a LOOK_UP message with the map's current center
 * point.
 */
package cn.cq.besttone.app.hskp.activity;

import com.actionbarsherlock.view.MenuItem;

/** MapLocActivity's "refresh": looks up the address of the point the map shows. */
class RefreshMenuItemListener implements MenuItem.OnMenuItemClickListener {
	private final MapLocActivity activity;

	RefreshMenuItemListener(MapLocActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// This uses the same handler message as a map tap, so refresh and tap share one lookup
		// path.
		activity.handler.obtainMessage(HandlerImpl.LOOK_UP, activity.mapView.getMapCenter()).sendToTarget();
		return true;
	}
}
