/*
 * Sorts a business's contacts in ascending order of their sort value for display.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;

import cn.cq.besttone.app.hskp.net.response.BusinessContact;

import java.util.Comparator;

/** Orders a business's pictures as the business sorted them. */
class PictureComparator implements Comparator<BusinessContact> {
	private final Activity activity;

	PictureComparator(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(BusinessContact a, BusinessContact b) {
		// Explicit comparisons return -1, 0 or 1 and, unlike subtraction, cannot overflow. Equal
		// values compare as 0.
		return a.sort < b.sort ? -1 : (a.sort == b.sort ? 0 : 1);
	}
}
