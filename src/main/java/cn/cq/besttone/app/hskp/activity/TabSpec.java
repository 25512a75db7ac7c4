/*
 * Holds one main tab's tag, fragment class and inflated indicator, whose icon switches by selected
 * state.
 */
package cn.cq.besttone.app.hskp.activity;

import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;

/**
 * One tab of MainActivity: its tag, its fragment and its indicator (icon, label and the line under
 * a selected tab). The icon shows the "tap" picture while its tab is selected.
 */
class TabSpec {
	final String tag;
	final Class fragmentClass;
	final View indicator;

	TabSpec(MainActivity activity, String tag, String label, int iconRes, int iconTapRes, Class fragmentClass) {
		this.tag = tag;
		this.fragmentClass = fragmentClass;
		// Inflated without a parent, so the tab host that receives the indicator sets its layout.
		indicator = LayoutInflater.from(activity).inflate(R.layout.main_tab_indicator, null);
		StateListDrawable icon = new StateListDrawable();
		// StateListDrawable uses the first matching state. The empty state set matches everything,
		// so it must be added last, or the tap icon would never show.
		icon.addState(new int[] { android.R.attr.state_selected }, activity.getResources().getDrawable(iconTapRes));
		icon.addState(new int[0], activity.getResources().getDrawable(iconRes));
		((ImageView) indicator.findViewById(R.id.tab_icon)).setImageDrawable(icon);
		((TextView) indicator.findViewById(R.id.tab_label)).setText(label);
	}
}
