/*
 * Walks the more tab of NewHomeActivity: favourites with book and share buttons, feedback, about,
 * share, update check, the push notice and the share-callback activities, and then the rules and
 * error paths. Most tests build the home screen, switch to the more tab and tap a row found by its
 * view tag. They then build the activity that the tap started from its own intent, so each screen
 * runs with exactly the extras the app sent. Server state is seeded before a screen opens. Tests
 * that seed custom data call server.reset in finally, so later tests see the default data. Shares
 * are read from UMSocialService.POSTS, and scores are read back from the server to show that
 * sharing awards points.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import cn.cq.besttone.app.hskp.activity.AboutActivity;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.activity.FavoriteActivity;
import cn.cq.besttone.app.hskp.activity.FeedbackActivity;
import cn.cq.besttone.app.hskp.activity.LoadActivity;
import cn.cq.besttone.app.hskp.activity.NewHomeActivity;
import cn.cq.besttone.app.hskp.activity.NotificationActivity;
import cn.cq.besttone.app.hskp.fragment.BookOrderFragment;
import cn.cq.besttone.app.hskp.fragment.LoginFragment;
import cn.cq.besttone.app.hskp.fragment.StaffDetailFragment;
import cn.cq.besttone.app.hskp.model.EmployeeProfile;
import cn.jpush.android.api.JPushInterface;
import im.yixin.sdk.api.YXAPIFactory;

/** The more tab: favourites, feedback, about, share, update check; and the push notice. */
public class MoreTest extends AppTest {
	/**
	 * The Robolectric application, used by the instance helpers popup and score.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void favouritesListStaffThatOpenBookAndShare() throws Exception {
		login("13900000801");
		CRApplication.getService().addFavorite(app, 5001L, 1001L, 1L);
		// The score is set to 0 first, so the share below must raise it to exactly 5.
		server.setScore("13900000801", 0);
		FavoriteActivity favorites = open(FavoriteActivity.class, tap(moreTab(), "goFavorite"));
		ListView list = (ListView) favorites.findViewById(android.R.id.list);
		// rows counts only the adapter's own items. Index 0 of the list holds a header, so the
		// first data row is child 1, and the wait also covers its layout.
		assertTrue(waitFor(() -> rows(list) == 1 && list.getChildCount() > 1, 5));
		View row = list.getChildAt(1);
		assertEquals("姓名：张桂芳", text(row, R.id.tv_favorite_name));

		shadowOf(list).performItemClick(1);
		Intent detail = nextStarted(favorites, 1);
		assertTrue(detail.getSerializableExtra("fragment") instanceof StaffDetailFragment);
		// The staff profile reaches the detail screen as the data entry of the bundle extra.
		assertEquals("张桂芳", ((EmployeeProfile) detail.getBundleExtra("bundle").getSerializable("data")).getName());
		row.findViewById(R.id.btn_order).performClick();
		assertTrue(nextStarted(favorites, 1).getSerializableExtra("fragment") instanceof BookOrderFragment);

		row.findViewById(R.id.btn_share).performClick();
		// share1 must post to SHARE_MEDIA.WEIXIN, just as share4 posts to SINA in the share test.
		popup().getContentView().findViewById(R.id.share1).performClick();
		UMSocialService.Post post = nextPost();
		assertEquals(SHARE_MEDIA.WEIXIN, post.platform);
		// The post must name the staff member and end with the share URL resource.
		assertTrue(post.content.contains("张桂芳") && post.content.endsWith(app.getString(R.string.text_share_url)));
		assertEquals(5, score("13900000801"));
	}

	@Test
	public void feedbackSentShowsInTheListAfterEarlierOnesAndReplies() throws Exception {
		login("13900000802");
		CRApplication.getService().submitFeedback(app, "阿姨很准时");
		server.replyFeedback("13900000802", "感谢您的肯定");
		FeedbackActivity feedback = open(FeedbackActivity.class, tap(moreTab(), "doFeed"));
		LinearLayout content = (LinearLayout) feedback.findViewById(R.id.layout_content);
		// With one earlier feedback and one reply, the screen shows 5 children and the reply is
		// last, at index 4.
		assertTrue(waitFor(() -> content.getChildCount() == 5, 5));
		assertEquals("回复内容：感谢您的肯定", text(content.getChildAt(4), R.id.tv_feed_content));

		TextView input = (TextView) feedback.findViewById(R.id.et_content);
		input.setText("希望周末也能预约");
		feedback.findViewById(R.id.btn_save).performClick();
		AlertDialog done = dialog();
		assertEquals("反馈内容已提交", shadowOf(done).getMessage());
		// The sixth child is awaited only after the confirmation dialog is dismissed. The new text
		// then sits at index 3 of 6, not at the end.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> content.getChildCount() == 6, 5));
		assertEquals("反馈内容：希望周末也能预约", text(content.getChildAt(3), R.id.tv_feed_content));
		// On success the input is cleared, unlike the refused send in
		// emptyFeedbackIsRefusedAndNotSent, which keeps the text.
		assertEquals("", input.getText().toString());
	}

	@Test
	public void aboutShowsTheCopyright() throws Exception {
		Activity about = open(AboutActivity.class, tap(moreTab(), "goAbout"));
		ArrayList<View> found = new ArrayList<View>();
		about.getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.text_copy_right),
				View.FIND_VIEWS_WITH_TEXT);
		assertTrue(found.get(0).isShown());
	}

	@Test
	public void shareSendsTheAppTextAndLinkToTheChosenNetwork() throws Exception {
		login("13900000804");
		server.setScore("13900000804", 0);
		NewHomeActivity home = moreTab();
		tap(home, "doShare");
		popup().getContentView().findViewById(R.id.share4).performClick();
		UMSocialService.Post post = nextPost();
		assertEquals(SHARE_MEDIA.SINA, post.platform);
		// The whole post is the share content string followed at once by the share URL string.
		assertEquals(app.getString(R.string.text_share_content) + app.getString(R.string.text_share_url), post.content);
		assertEquals(5, score("13900000804"));
	}

	@Test
	public void updateCheckShowsTheNewerVersion() throws Exception {
		NewHomeActivity home = moreTab();
		// Before the check the row shows the installed version name. The server's reply then
		// offers 1.1 in a dialog title.
		assertEquals("版本更新(1.0)", text(home.getWindow().getDecorView(), R.id.more_check_tv));
		tap(home, "checkVersion");
		assertEquals("发现新版本 1.1", shadowOf(dialog()).getTitle());
	}

	@Test
	public void pushShowsTheNoticeThatOpensOrClosesAndShareCallbacksRun() throws Exception {
		// The message holds a backslash followed by n, not a line break. The dialog must show a
		// real newline, so the receiver turns the escape into a line break.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "您的订单已接单\\n请保持电话畅通"));
		// idle runs the main looper, so the receiver has handled the broadcast before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent notice = shadowOf(app).getNextStartedActivity();
		// The same notice intent is opened once per button. Positive finishes and starts
		// LoadActivity, while negative only finishes.
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			NotificationActivity screen = open(NotificationActivity.class, notice);
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("提醒", shadowOf(shown).getTitle());
			assertEquals("您的订单已接单\n请保持电话畅通", shadowOf(shown).getMessage());
			shown.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screen.isFinishing());
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(button == AlertDialog.BUTTON_POSITIVE, next != null && next.getComponent().getClassName()
					.equals(LoadActivity.class.getName()));
		}
		// Each share callback activity must be declared under the app package and must finish as
		// soon as it opens.
		for (String screen : new String[] { ".wxapi.WXEntryActivity", ".yxapi.YXEntryActivity" }) {
			Intent callback = new Intent().setClassName(app, app.getPackageName() + screen);
			assertTrue(app.getPackageManager().resolveActivity(callback, 0) != null);
			assertTrue(open(Class.forName(callback.getComponent().getClassName()).asSubclass(Activity.class),
					callback).isFinishing());
		}
		// This broadcast must make the receiver register the app id, which is checked through the
		// REGISTERED set of YXAPIFactory.
		app.sendBroadcast(new Intent("im.yixin.sdk.api.Intent.ACTION_REFRESH_YXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(YXAPIFactory.REGISTERED.contains("YIXIN_APP_ID"));
	}

	// ---- rules and error paths

	@Test
	public void emptyFeedbackIsRefusedAndNotSent() throws Exception {
		login("13900000807");
		FeedbackActivity feedback = open(FeedbackActivity.class, tap(moreTab(), "doFeed"));
		// A condition that is always false turns waitFor into a one-second pause, which lets the
		// screen's first load settle before the taps.
		waitFor(() -> false, 1);
		feedback.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入需要反馈的意见内容。", ShadowToast.getTextOfLatestToast());
		// blanks the server refuses: its message, no "submitted" dialog, the text kept
		TextView input = (TextView) feedback.findViewById(R.id.et_content);
		// Two blanks pass the screen's own empty check but are refused by the server, whose
		// message comes back as a toast.
		input.setText("  ");
		feedback.findViewById(R.id.btn_save).performClick();
		assertTrue(waitFor(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()), 5));
		// The latest dialog is still the progress dialog, so no confirmation dialog followed.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // the sending one
		assertEquals("  ", input.getText().toString());
		// Nothing was stored: the feedback list for this user on the server is empty.
		assertEquals(0, CRApplication.getService().getFeedbackList(app).getRecords().length());
	}

	@Test
	public void favouritesPageBetweenTheirBoundsAndPullBackToTheFirst() throws Exception {
		// Builds 21 staff records, each with goods 1001 to match the favourites added below. That
		// is one more than the page size of 20, so the second page holds exactly 1.
		StringBuilder servants = new StringBuilder("{\"servants\":[");
		for (int i = 0; i < 21; i++) {
			servants.append(i == 0 ? "" : ",").append("{\"emId\":").append(6000 + i).append(",\"name\":\"员工")
					.append(i).append("\",\"goods\":[\"1001\"]}");
		}
		server.seed(servants.append("]}").toString());
		try {
			login("13900000808");
			for (long em = 6000; em < 6021; em++) {
				CRApplication.getService().addFavorite(app, em, 1001L, 1L);
			}
			FavoriteActivity favorites = open(FavoriteActivity.class, tap(moreTab(), "goFavorite"));
			ListView list = (ListView) favorites.findViewById(android.R.id.list);
			View prev = favorites.findViewById(R.id.prev_page), next = favorites.findViewById(R.id.next_page);
			assertTrue(waitFor(() -> rows(list) == 20, 5));
			// On the first page there is no previous button. On the last page there is no next
			// button.
			assertEquals(View.GONE, prev.getVisibility());
			next.performClick();
			assertTrue(waitFor(() -> rows(list) == 1, 5));
			assertEquals(View.VISIBLE, prev.getVisibility());
			assertEquals(View.GONE, next.getVisibility());

			// After the pull the list is back on page one, so previous hides again and next shows.
			pull(list);
			assertTrue(waitFor(() -> rows(list) == 20, 5));
			assertEquals(View.GONE, prev.getVisibility());
			assertEquals(View.VISIBLE, next.getVisibility());
		} finally {
			server.reset();
		}
	}

	@Test
	public void updateCheckAnswersLatestVersionOrBadNetwork() throws Exception {
		NewHomeActivity home = moreTab();
		// The seeded version matches the 1.0 the row shows, so the check must report that the app
		// is already up to date.
		server.seed("{\"version\":{\"versionCode\":1,\"versionName\":\"1.0\"}}");
		String origin = System.getProperty("hskp.server");
		try {
			tap(home, "checkVersion");
			assertTrue(waitFor(() -> "哇！恭喜您已经是最新版了！".equals(ShadowToast.getTextOfLatestToast()), 5));
			// The same check against an address with no server must show the network toast. Both
			// the property and the seed are undone in finally.
			System.setProperty("hskp.server", "http://127.0.0.1:9");
			tap(home, "checkVersion");
			assertTrue(waitFor(() -> "网络不太好哟".equals(ShadowToast.getTextOfLatestToast()), 5));
		} finally {
			System.setProperty("hskp.server", origin);
			server.reset();
		}
	}

	@Test
	public void loggedOutFavouritesLogInFirstThenOpen() throws Exception {
		NewHomeActivity home = moreTab();
		Intent gate = tap(home, "goFavorite");
		assertTrue(gate.getSerializableExtra("fragment") instanceof LoginFragment);
		assertEquals("请先执行登录操作", ShadowToast.getTextOfLatestToast());
		// The gate intent is built into a real CommonActivity, so the login fragment's own fields
		// and buttons are used.
		CommonActivity login = Robolectric.buildActivity(CommonActivity.class, gate).setup().get();
		((TextView) login.findViewById(R.id.login_phone_et)).setText("13900000810");
		login.findViewById(R.id.login_captcha_btn).performClick();
		// The code request completes in the background, so the test waits until the server has
		// issued a code before typing it.
		assertTrue(waitFor(() -> server.lastCode("13900000810") != null, 5));
		((TextView) login.findViewById(R.id.login_password_et)).setText(server.lastCode("13900000810"));
		login.findViewById(R.id.login_login_btn).performClick();
		// After login the gate goes on to FavoriteActivity, the screen the tap asked for.
		assertEquals(FavoriteActivity.class.getName(), nextStarted(login, 5).getComponent().getClassName());
	}

	// ---- helpers

	private NewHomeActivity moreTab() {
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		home.findViewById(R.id.tab_more_ll).performClick();
		// Idling lets the tab switch finish, so the rows of the more tab are attached and can be
		// found by tag.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Taps the more tab's row with that tag; the activity it starts, if any. */
	private static Intent tap(NewHomeActivity home, String tag) throws InterruptedException {
		home.getWindow().getDecorView().findViewWithTag(tag).performClick();
		return nextStarted(home, 1);
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Checks that the intent targets the expected class before building it, so a wrong screen
		// fails here with both names.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static int rows(ListView list) {
		// Unwraps the header adapter, so header views are not counted as rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private PopupWindow popup() {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private static UMSocialService.Post nextPost() throws InterruptedException {
		// The size is taken first, so only a post made after the call counts, and it sits at the
		// old size as its index.
		int before = UMSocialService.POSTS.size();
		assertTrue(waitFor(() -> UMSocialService.POSTS.size() > before, 5));
		return UMSocialService.POSTS.get(before);
	}

	/** The next dialog that is not a progress dialog. */
	private static AlertDialog dialog() throws InterruptedException {
		// Progress dialogs shown while a request runs are skipped, so this waits for the dialog
		// that replaces one.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private int score(String mobile) throws Exception {
		// Reads the score field of the server's record, and optInt gives 0 when the field is
		// missing.
		return CRApplication.getService().getUserScore(app, server.userId(mobile)).getRecord().optInt("score");
	}
}
