/*
 * Holds the list it belongs to and calls that list's startLoadMore each time the footer is
 * clicked.
 */
package cn.cq.besttone.app.hskp.widget;

import android.view.View;

/** A tap on the footer loads more, as pulling it does. */
class FooterClickListener implements View.OnClickListener {
	private final XListView listView;

	FooterClickListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.startLoadMore();
	}
}
