/*
 * Previous-page button handler for ProductListFragment2. It moves the shared page counter back by
 * one, never below 1, and reloads.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {

	final ProductListFragment2 owner;

	PrevPageClickListener(ProductListFragment2 fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {

		// On page 1 the counter stays at 1, and the first page is simply fetched again.
		if (owner.pageIndex > 1) {
			owner.pageIndex--;
		}
		owner.reload();
	}

}
