/*
 * Next-page button handler for ProductListFragment2. It adds one to the shared page counter and
 * reloads.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;

class NextPageClickListener2 implements View.OnClickListener {

	final ProductListFragment2 owner;

	NextPageClickListener2(ProductListFragment2 fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {

		owner.pageIndex++;
		owner.reload();
	}

}
