/*
 * Gives every app test one HTTP server per test class and points the app at it through the
 * hskp.server system property. Before each test it clears the user, the tab and any open
 * activities. waitFor alternates real sleeps with advancing the main looper, so background
 * requests finish and their posted callbacks run; nextStarted builds on it to catch started
 * intents. pull fakes a finger drag, and login performs the code-then-login exchange directly and
 * installs the resulting user.
 */
package cn.cq.besttone.app.hskp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cq.besttone.app.hskp.common.ObjectStorage;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.model.ServerApi;
import cn.cq.besttone.app.hskp.model.User;
import cn.cq.besttone.library.core.helper.ActivityHeapHelper;
import hskp.standin.StandInServer;

/** Base of the app's tests: the stand-in server on loopback, no user, and looper helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server lives for the whole class and its origin is published as a system property,
		// so requests made by the app under test go to it.
		server = StandInServer.start(0, null);
		System.setProperty("hskp.server", server.origin());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void noUser() {
		// Tests start logged out on the first tab, so login gates behave the same whatever an
		// earlier test did.
		CRApplication.setUserInfo(null);
		CRApplication.setTabIndex(0);
		// the activity heap is the process's: activities an earlier test left open are finished
		ActivityHeapHelper.getDefault().removeAll();
	}

	/** Runs the main looper, with real time for background work, until the condition holds. */
	protected static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		// Each round is 50 ms, so seconds * 20 rounds take about the requested time; for example 5
		// seconds gives 100 rounds. The real sleep lets background threads progress, and idleFor
		// then runs main-looper tasks due in those 50 ms.
		for (int i = 0; i < seconds * 20; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// A last check reports a condition that became true in the final round; on timeout this
		// returns false rather than throwing, so callers assert.
		return condition.getAsBoolean();
	}

	/** Drags the list down from its top and lets go, as a finger pulling to refresh. */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// All events share one down time and step 50 ms apart at x 50. The first move is small and
		// the second jumps to y 1000, so the drag is long before the release.
		float[] ys = { 10, 40, 1000, 1000 };
		for (int i = 0; i < actions.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
		}
	}

	/** The next activity the app starts, waiting for it as waitFor does; null if none. */
	protected static Intent nextStarted(Activity from, int seconds) throws InterruptedException {
		// A one-element array lets the lambda keep the polled value. getNextStartedActivity
		// consumes the intent, so the first non-null result must be kept, not fetched again.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, seconds);
		return started[0];
	}

	/** Logs a new account in with the code the server issued, and keeps it as LoginTask does. */
	protected static User login(String mobile) throws Exception {
		ServerApi api = CRApplication.getService();
		// The code has to be requested first so that lastCode has one to return for this mobile.
		api.getVerificationCode(mobile);
		JsonResult result = api.login(mobile, server.lastCode(mobile));
		User user = new User(result.getRecord());
		user.setExtraInfo(mobile);
		// The user is saved under the "userInfo" key and set as the current user.
		ObjectStorage.saveObject(RuntimeEnvironment.getApplication(), user, "userInfo");
		CRApplication.setUserInfo(user);
		// The token becomes a default parameter on the client, so every later request from it
		// carries the authentication.
		api.getClient().setDefaultParams(Collections.<String, Object>singletonMap(
				"authenticationToken", user.getAuthenticationToken()));
		return user;
	}
}
