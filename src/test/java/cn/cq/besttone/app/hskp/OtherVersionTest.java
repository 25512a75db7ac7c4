/*
 * Builds the login and main activities under Robolectric and checks what each shows when it opens.
 * The login screen must have its two text fields and its title. The main screen must have five
 * tabs with home selected and its pager on its third page. The home banner pager's adapter is
 * filled after setup, so the last check waits for it instead of asserting at once.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.cq.besttone.app.hskp.activity.LoginActivity;
import cn.cq.besttone.app.hskp.activity.MainActivity;

/** The other version's screens are built, declared and open with their main views. */
public class OtherVersionTest extends AppTest {

	@Test
	public void screensOpenWithTheirMainViews() throws Exception {
		// setup() drives the activity through create, start and resume, so views and the action
		// bar title exist when findViewById runs.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(login.findViewById(R.id.phone) instanceof EditText);
		assertTrue(login.findViewById(R.id.password) instanceof EditText);
		assertEquals("登录", login.getSupportActionBar().getTitle());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertEquals("home", tabs.getCurrentTabTag());
		// ViewPager items count from zero, so 2 is the third page; this page is expected to match
		// the home tab selected above.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		// the home tab's banners come in
		ViewPager ads = (ViewPager) main.findViewById(R.id.home_ad_vp);
		// The banner adapter starts out short and gets its three items later, so a plain assert
		// here would race the load; the lambda reads ads, which works because ads is effectively
		// final.
		assertTrue(waitFor(() -> ads.getAdapter().getCount() == 3, 5));
	}
}
