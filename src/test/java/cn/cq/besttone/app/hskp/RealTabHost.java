package cn.cq.besttone.app.hskp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric (robolectric.properties): Robolectric's own
 * shadow keeps the tabs in a list and adds their indicators to the host itself, not to its tab
 * widget, so MainActivity's tab bar would be neither laid out nor tapped as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The same for a tab's spec, whose indicator and content the real TabHost reads. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
