/*
 * Forwards a tap on the shown comment to the activity's comments row, so both open the same list.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.view.View;

import cn.cq.besttone.app.hskp.R;

/** A tap on the comment shown opens all comments, as a tap on the comments row does. */
class RatingClickListener implements View.OnClickListener {
	private final Activity activity;

	RatingClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A PromotionDetailActivity uses its comment list row. Any other activity must have a
		// ratingLayout view, or findViewById returns null.
		int row = activity instanceof PromotionDetailActivity ? R.id.layout_business_my_comment_list : R.id.ratingLayout;
		activity.findViewById(row).performClick();
	}
}
