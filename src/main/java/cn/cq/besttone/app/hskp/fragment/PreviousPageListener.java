/*
 * Moves the staff list one page back, never below page 1, then reloads; on page 1 it reloads that
 * same page.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;

final class PreviousPageListener implements View.OnClickListener {
	final StaffListFragment fragment;

	PreviousPageListener(StaffListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.pageNo > 1) {
			fragment.pageNo--;
		}
		fragment.reload();
	}

}
