/*
 * Handles the map screen's locate menu item by asking the activity's location client for a fresh
 * fix.
 */
package cn.cq.besttone.app.hskp.activity;

import com.actionbarsherlock.view.MenuItem;

/** MapLocActivity's "locate": asks for a location fix (the map then moves there). */
class LocateMenuItemListener implements MenuItem.OnMenuItemClickListener {
	private final MapLocActivity activity;

	LocateMenuItemListener(MapLocActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		activity.locClient.requestLocation();
		// Returning true marks the click as handled.
		return true;
	}
}
