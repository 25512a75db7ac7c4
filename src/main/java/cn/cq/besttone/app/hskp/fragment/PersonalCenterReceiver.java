/*
 * Reloads PersonalCenterFragment's score, and through it the balance, whenever a registered score
 * or level broadcast arrives.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PersonalCenterReceiver extends BroadcastReceiver {
	final PersonalCenterFragment owner;

	PersonalCenterReceiver(PersonalCenterFragment personalCenterFragment) {
		this.owner = personalCenterFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.refresh();
	}
}
