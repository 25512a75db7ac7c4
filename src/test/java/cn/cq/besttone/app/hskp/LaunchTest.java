/*
 * Drives the two launch paths of LoadActivity and the login gate on the home tabs under
 * Robolectric. The isFirstShow flag in the default preferences chooses the path. When the flag is
 * absent, WelcomeActivity opens and the launcher finishes. When it is false, NewHomeActivity opens
 * with no error toast. With no user logged in, the orders tab opens CommonActivity carrying a
 * LoginFragment and shows a toast asking the user to log in first.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.activity.LoadActivity;
import cn.cq.besttone.app.hskp.activity.NewHomeActivity;
import cn.cq.besttone.app.hskp.activity.WelcomeActivity;
import cn.cq.besttone.app.hskp.fragment.LoginFragment;

/** The launcher's two branches and the login gate of the home tabs. */
public class LaunchTest extends AppTest {

	@Test
	public void firstStartOpensTheGuide() throws Exception {
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		Intent next = nextStarted(load, 5);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(load.isFinishing());
	}

	@Test
	public void laterStartGoesHomeWithoutError() throws Exception {
		// commit writes synchronously, so LoadActivity reads the flag when setup runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirstShow", false).commit();
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// This path gets more time than the guide path before the started intent is read.
		Intent next = nextStarted(load, 10);
		assertEquals(NewHomeActivity.class.getName(), next.getComponent().getClassName());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ordersTabWithoutUserOpensLogin() throws Exception {
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		home.findViewById(R.id.tab_orders_ll).performClick();
		Intent login = nextStarted(home, 2);
		assertEquals(CommonActivity.class.getName(), login.getComponent().getClassName());
		// The screen to show travels as the Serializable extra named fragment.
		assertTrue(login.getSerializableExtra("fragment") instanceof LoginFragment);
		assertEquals("请先执行登录操作", ShadowToast.getTextOfLatestToast());
	}
}
