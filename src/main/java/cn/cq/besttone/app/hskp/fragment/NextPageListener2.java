/*
 * Moves the staff list one page forward and reloads it with the new page number.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;

final class NextPageListener2 implements View.OnClickListener {
	final StaffListFragment fragment;

	NextPageListener2(StaffListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.pageNo ++;
		fragment.reload();
	}
}
