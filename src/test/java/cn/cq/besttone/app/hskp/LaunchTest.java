package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.activity.LoadActivity;
import cn.cq.besttone.app.hskp.activity.NewHomeActivity;
import cn.cq.besttone.app.hskp.activity.WelcomeActivity;
import cn.cq.besttone.app.hskp.fragment.LoginFragment;
import hskp.standin.StandInServer;

/** The launcher's two branches and the login gate of the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(0, null);
		System.setProperty("hskp.server", server.origin());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void noUser() {
		CRApplication.setUserInfo(null);
	}

	/** Runs the main looper, with real time for background requests, until an activity starts. */
	static Intent nextStarted(Activity from, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 20; i++) {
			Intent started = shadowOf(from).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return null;
	}

	@Test
	public void firstStartOpensTheGuide() throws Exception {
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		Intent next = nextStarted(load, 5);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(load.isFinishing());
	}

	@Test
	public void laterStartGoesHomeWithoutError() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirstShow", false).commit();
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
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
		assertTrue(login.getSerializableExtra("fragment") instanceof LoginFragment);
		assertEquals("请先执行登录操作", ShadowToast.getTextOfLatestToast());
	}
}
