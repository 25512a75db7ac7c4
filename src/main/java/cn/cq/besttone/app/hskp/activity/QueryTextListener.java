/*
 * Geocodes the address submitted in the map screen's search box, limited to the activity's current
 * city.
 */
package cn.cq.besttone.app.hskp.activity;

import com.actionbarsherlock.widget.SearchView;

/** MapLocActivity's search box: a submitted address is looked up in the activity's city. */
class QueryTextListener implements SearchView.OnQueryTextListener {
	private final MapLocActivity activity;

	QueryTextListener(MapLocActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning true marks the submit as handled, and the result arrives through the search
		// listener.
		activity.searchService.geocode(query, activity.city);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the search view's default handling.
		return false;
	}
}
