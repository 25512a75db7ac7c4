/*
 * Runs the resend countdown on the activity's countdown field, which it changes, reposting itself
 * one second later while the count is positive.
 */
package cn.cq.besttone.app.hskp.activity;

import java.text.MessageFormat;

import cn.cq.besttone.app.hskp.R;

/**
 * The resend countdown of ForgotActivity, run every second on its handler: shows the seconds left
 * while the resend link is off, and turns the link on again at 0.
 */
class CountdownTask implements Runnable {
	private final ForgotActivity activity;

	CountdownTask(ForgotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The count is decremented before the test. From 60, the first run shows 59, and the run
		// that reaches 0 re-enables resend. A start of 1 or less ends at once.
		activity.countdown--;
		if (activity.countdown > 0) {
			activity.tvCountdown.setText(MessageFormat.format(
					activity.getResources().getString(R.string.recheck_countdown), activity.countdown));
			activity.tvResend.setClickable(false);
			activity.tvResend.setTextColor(activity.getResources().getColor(R.color.text_gray));
			// Reposting happens only in this branch, so the chain stops by itself at 0.
			activity.handler.postDelayed(this, 1000);
		} else {
			activity.tvCountdown.setText("");
			activity.tvResend.setClickable(true);
			activity.tvResend.setTextColor(activity.getResources().getColor(R.color.main_blue));
		}
	}
}
