/*
 * Reads the header content's height after a layout pass, stores it on the list as
 * pullRefreshHeight, and then unregisters itself.
 */
package cn.cq.besttone.app.hskp.widget;

import android.view.ViewTreeObserver;

/** Once the header is laid out, its content's height is the pull that refreshes. */
class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final XListView listView;

	HeaderLayoutListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void onGlobalLayout() {
		listView.pullRefreshHeight = listView.headerViewContent.getHeight();
		// Removed after the first call, so later layout passes cannot overwrite the value that was
		// read once.
		listView.getHeaderView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
