/*
 * Keeps the repair order's industry in step with a two-way radio choice, writing both the code and
 * the title into the activity.
 */
package cn.cq.besttone.app.hskp.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.cq.besttone.app.hskp.base.Industry;

/** The computer / appliance choice of the repair order: the order is for the industry checked. */
class ComputerOptionListener implements RadioGroup.OnCheckedChangeListener {
	private final OrderConfirmActivity activity;
	private final RadioButton computer;

	ComputerOptionListener(OrderConfirmActivity activity, RadioButton computer) {
		this.activity = activity;
		this.computer = computer;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the computer button, including -1 when the group is cleared, selects
		// Industry.Electronic.
		Industry industry = checkedId == computer.getId() ? Industry.Computer : Industry.Electronic;
		activity.industryCode = industry.code;
		activity.industryName = industry.title;
	}
}
