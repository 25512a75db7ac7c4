package cn.cq.besttone.app.hskp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.cq.besttone.app.hskp.activity.LoadActivity;
import cn.cq.besttone.app.hskp.activity.NewHomeActivity;
import cn.cq.besttone.app.hskp.activity.WelcomeActivity;
import cn.cq.besttone.app.hskp.common.ObjectStorage;
import cn.cq.besttone.app.hskp.model.ServerApi;
import cn.cq.besttone.app.hskp.model.User;
import hskp.standin.StandInServer;

/**
 * The README's start command (an example, not a test; run by name): starts the stand-in server,
 * then the app as Android would, from the launcher (first start, then a later start) or from the
 * activity named by -Dactivity (-Dlogin=MOBILE logs that number in first). It runs the main looper
 * so the app's delays and intents happen, follows each activity the app starts, prints each screen
 * and writes it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartExample {
	/**
	 * Count of screenshots written so far; show() pre-increments it, so files are numbered from 01
	 * in the order shown across the whole run.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(0, System.getProperty("hskp.data"));
		System.setProperty("hskp.server", server.origin());
		try {
			String mobile = System.getProperty("login", "");
			if (!mobile.isEmpty()) {
				login(server, mobile);
			}
			String name = System.getProperty("activity", "");
			if (!name.isEmpty()) {
				// A name without a dot is a simple class name in the app's activity package, so
				// WelcomeActivity becomes cn.cq.besttone.app.hskp.activity.WelcomeActivity; a
				// dotted name is used as given.
				String cls = name.contains(".") ? name : "cn.cq.besttone.app.hskp.activity." + name;
				follow(launch(new Intent(RuntimeEnvironment.getApplication(), Class.forName(cls))));
				// With an explicit activity only that one is followed; both launcher starts and
				// the tab taps are skipped.
				return;
			}
			System.out.println("== first start");
			// LoadActivity is launched twice in the same run, so the second launch sees whatever
			// state the first one left behind.
			follow(launch(new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class)));
			System.out.println("== later start");
			Activity home = follow(launch(new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class)));
			// Tabs are tapped only when the later start ended on NewHomeActivity.
			if (home instanceof NewHomeActivity) {
				int[] tabs = { R.id.tab_home_ll, R.id.tab_personal_center_ll, R.id.tab_orders_ll, R.id.tab_search_ll, R.id.tab_more_ll };
				for (int tab : tabs) {
					System.out.println("== tap " + home.getResources().getResourceEntryName(tab));
					home.findViewById(tab).performClick();
					Activity opened = follow(home);
					// A tap that opened another activity has it finished and home followed again,
					// so each tap starts from home; a tap that switches in place leaves opened ==
					// home.
					if (opened != home) {
						opened.finish();
						follow(home);
					}
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Logs that number in with the code the server sent it, as LoginTask does. */
	private static void login(StandInServer server, String mobile) throws Exception {
		ServerApi api = CRApplication.getService();
		api.getVerificationCode(mobile);
		// The code is the one the server last sent this number, so getVerificationCode must run
		// first.
		User user = new User(api.login(mobile, server.lastCode(mobile)).getRecord());
		user.setExtraInfo(mobile);
		ObjectStorage.saveObject(RuntimeEnvironment.getApplication(), user, "userInfo");
		CRApplication.setUserInfo(user);
		api.getClient().setDefaultParams(Collections.<String, Object>singletonMap(
				"authenticationToken", user.getAuthenticationToken()));
		System.out.println("== logged in " + mobile);
	}

	private Activity launch(Intent intent) {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) classOf(intent);
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out before show draws them.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		show(activity);
		return activity;
	}

	/** Runs the looper until the app stops starting activities; shows and returns the last one, its replies drawn. */
	private Activity follow(Activity current) throws Exception {
		// quiet counts 100 ms rounds with no new activity and resets whenever one starts, so the
		// loop ends after 40 quiet rounds, about 4 s of looper time.
		for (int quiet = 0; quiet < 40; quiet++) {
			run(100);
			// The bitmap is thrown away; only the drawing's side effect matters here.
			draw(current);
			// The welcome pager moves one page per round without animation, and each new page is
			// shown; on its last page it stays put.
			if (current instanceof WelcomeActivity) {
				ViewPager pager = (ViewPager) current.findViewById(R.id.welcome_welcome_vp);
				int next = pager.getCurrentItem() + 1;
				if (next < pager.getAdapter().getCount()) {
					pager.setCurrentItem(next, false);
					run(100);
					show(current);
				}
			}
			// Only one started intent is taken off the queue per round, so a second start waits
			// for the next round.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				// The previous activity is not finished; only the new one is followed from here.
				current = launch(started);
				quiet = 0;
			}
		}
		show(current);
		return current;
	}

	private static Class<?> classOf(Intent intent) {
		try {
			// Only explicit intents can be followed, because the class comes from the intent's
			// component.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// Rethrown unchecked so launch need not declare it.
			throw new IllegalStateException(e);
		}
	}

	private static void run(long millis) throws InterruptedException {
		// The real sleep lets background threads progress, then idleFor runs the main-looper tasks
		// due within the same span of Robolectric's clock.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	private void show(Activity activity) {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		// Texts are listed depth first in view-tree order, and the latest toast since the last
		// reset is appended.
		System.out.println("[screen] " + activity.getClass().getSimpleName() + " " + texts
				+ (ShadowToast.getTextOfLatestToast() != null ? " toast: " + ShadowToast.getTextOfLatestToast() : ""));
		// The reset makes each toast appear only with the screen it was raised on.
		ShadowToast.reset();
		Bitmap bitmap = draw(activity);
		// A window not yet laid out is printed but not saved, and the shot number is not used up.
		if (bitmap == null) {
			return;
		}
		new File("target/screens").mkdirs();
		// For example, the third shot, taken on WelcomeActivity, is
		// target/screens/03-WelcomeActivity.png, relative to the working directory.
		String file = String.format("target/screens/%02d-%s.png", ++shots, activity.getClass().getSimpleName());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Draws the window as a frame would, which also moves scrolls and animations on. */
	private static Bitmap draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return null;
		}
		// The bitmap has the decor view's own size, and the class's NATIVE graphics mode makes the
		// drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is hidden, has a hidden ancestor or is not attached is skipped together with
		// its whole subtree.
		if (!view.isShown()) {
			return;
		}
		// Empty texts and views lying wholly outside the window (no global visible rect) are left
		// out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& view.getGlobalVisibleRect(new Rect())) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
