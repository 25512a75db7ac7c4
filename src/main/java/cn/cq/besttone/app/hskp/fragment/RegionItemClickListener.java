/*
 * Handles a tap in ProductListFragment's district list. It saves the chosen region's name and code
 * on the fragment and shows the name in the staff adapter and the location label. For either of
 * the two handled categories it then sets a sort type, resets to page 1 and reloads the list.
 * Finally it closes the district popup if one exists.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.cq.besttone.app.hskp.R;

class RegionItemClickListener implements AdapterView.OnItemClickListener {
	final ProductListFragment owner;

	RegionItemClickListener(ProductListFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		owner.region = owner.districts.get(position).getText();
		owner.staffAdapter.setRegion(owner.region);
		owner.locateView.setText("当前位置：\t\t" + owner.region);
		owner.districtId = owner.districts.get(position).getCode();

		// Both cases set sortType to 2 when the count sort is checked and to 1 otherwise. Any
		// other category only records the region and does not reload.
		switch (owner.checkedCategoryId) {
		case R.id.nurse_servant_rb:
			if (owner.checkedSortId == R.id.common_count_rb) {
				owner.sortType = 2;
			} else {
				owner.sortType = 1;
			}

			owner.page = 1;
			owner.reloadList();
			break;
		case R.id.nurse_goods_rb:
			if (owner.checkedSortId == R.id.common_count_rb) {
				owner.sortType = 2;
			} else {
				owner.sortType = 1;
			}

			owner.page = 1;
			owner.reloadList();
			break;
		}

		if (owner.districtPopup != null) {
			owner.districtPopup.dismiss();
		}

	}
}
