/*
 * Keeps the order's industry code and title on the activity in step with the checked radio button.
 */
package cn.cq.besttone.app.hskp.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.cq.besttone.app.hskp.base.Industry;

/** The maid / month-nurse choice of the order: the order is for the industry checked. */
class MaidOptionListener implements RadioGroup.OnCheckedChangeListener {
	private final OrderConfirmActivity activity;
	private final RadioButton maid;

	MaidOptionListener(OrderConfirmActivity activity, RadioButton maid) {
		this.activity = activity;
		this.maid = maid;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the maid button's id selects Maid. Any other id selects MonthNurse, including -1,
		// which RadioGroup passes when the check is cleared.
		Industry industry = checkedId == maid.getId() ? Industry.Maid : Industry.MonthNurse;
		activity.industryCode = industry.code;
		activity.industryName = industry.title;
	}
}
