/*
 * Stores the tapped industry in the activity before branching. When nobody is logged in, it starts
 * login with request code 0 and the chosen industry stays stored in the activity. Otherwise it
 * opens OrderConfirmActivity with the activity's business and this industry.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.view.View;

import cn.cq.besttone.app.hskp.base.BaseApplication;

/** Orders a service of the business: after a login when nobody is logged in. */
class IndustryClickListener implements View.OnClickListener {
	private final BusinessServiceShowActivity activity;
	private final String code;
	private final String name;

	IndustryClickListener(BusinessServiceShowActivity activity, String code, String name) {
		this.activity = activity;
		this.code = code;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		activity.industryCode = code;
		activity.industryName = name;
		if (!BaseApplication.getAppConfig().isLoggedIn()) {
			activity.startActivityForResult(new Intent(activity, LoginActivity.class), 0);
		} else {
			Intent intent = new Intent(activity, OrderConfirmActivity.class);
			intent.putExtra("businessCode", activity.businessCode);
			intent.putExtra("businessName", activity.businessName);
			intent.putExtra("industryCode", code);
			intent.putExtra("industryName", name);
			activity.startActivity(intent);
		}
	}
}
