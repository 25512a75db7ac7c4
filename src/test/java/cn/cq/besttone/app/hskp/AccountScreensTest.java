/*
 * Drives whole screens in Robolectric against the test server inherited from AppTest. It checks
 * what the user and other screens see: toasts, started intents, result codes, flipper pages and
 * stored data. Each test opens its screens with open and fills fields with type. Checks that the
 * screen makes at once are asserted on the latest toast straight away, while server replies are
 * awaited through waitFor, toast or bannersLoaded. Some tests change the server's state with seed
 * and reset, and one points the app at an unreachable server for a moment.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.cq.besttone.app.hskp.activity.ForgotActivity;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.activity.Guide2Activity;
import cn.cq.besttone.app.hskp.activity.HomeActivity;
import cn.cq.besttone.app.hskp.activity.GuideActivity;
import cn.cq.besttone.app.hskp.activity.LoginActivity;
import cn.cq.besttone.app.hskp.activity.MainActivity;
import cn.cq.besttone.app.hskp.activity.PreferentialActivity;
import cn.cq.besttone.app.hskp.activity.RegisterActivity;
import cn.cq.besttone.app.hskp.adapter.TabManager;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.dao.AddressDao;
import cn.cq.besttone.app.hskp.database.dao.PhoneDao;
import cn.cq.besttone.app.hskp.database.dao.UserDao;
import cn.cq.besttone.app.hskp.fragment.LoginFragment;
import cn.cq.besttone.app.hskp.fragment.OrderFragment;
import cn.cq.besttone.app.hskp.model.User;
import cn.cq.besttone.app.hskp.net.response.Promotion;
import cn.cq.besttone.library.core.helper.ActivityHeapHelper;
import cn.cq.besttone.app.hskp.net.request.BaseRequest;
import cn.cq.besttone.app.hskp.net.request.impl.AddUserAddressRequest;
import cn.cq.besttone.app.hskp.net.request.impl.ContactInfo;
import cn.cq.besttone.app.hskp.net.request.impl.SetUserRequest;
import cn.cq.besttone.app.hskp.net.response.handler.AddUserAddressResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.net.response.handler.SetUserResponseHandler;
import cn.cq.besttone.app.hskp.util.PasswordEncoder;

/** The other version's password login, register, forgot password, SMS fill, main tabs and guides. */
public class AccountScreensTest extends AppTest {

	/**
	 * setClass rewrites the intent it is given and returns it, so an intent captured from another
	 * screen can be opened as it is. setup runs the activity through create, start and resume
	 * before it is returned.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/**
	 * Fills both fields and clicks login. A toast from a check the screen makes itself is already
	 * shown when this returns, while a server reply arrives later.
	 */
	private static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.phone, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_ok).performClick();
	}

	/**
	 * The index of the flipper's displayed page, 0 for the first.
	 */
	private static int page(Activity screen, int flipper) {
		return ((ViewFlipper) screen.findViewById(flipper)).getDisplayedChild();
	}

	/** The home tab's banners are in (its loading task has ended). */
	private static boolean bannersLoaded(Activity home) throws InterruptedException {
		ViewPager ads = (ViewPager) home.findViewById(R.id.home_ad_vp);
		// Three is the banner count every home check expects. The adapter must already be set, or
		// this throws.
		return waitFor(() -> ads.getAdapter().getCount() == 3, 5);
	}

	private static boolean toast(String text) throws InterruptedException {
		// Compares only against the latest toast, so an earlier matching toast no longer counts
		// once a newer one appears.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
	}

	/** Sends a request as the app does and waits for its reply. */
	private static void send(BaseRequest request, BaseResponseHandler<?> handler) throws InterruptedException {
		// A list rather than a boolean, because the anonymous listener can capture only
		// effectively final variables; its first entry tells success from error.
		List<Boolean> done = new ArrayList<Boolean>();
		handler.setListener(new ResponseListener() {
			@Override
			public void onResponse(BaseResponseHandler response) {
				done.add(true);
			}

			@Override
			public void onError(BaseResponseHandler response) {
				done.add(false);
			}
		});
		request.send(RuntimeEnvironment.getApplication(), handler);
		// Fails if no reply comes in time or if the first reply is an error, so each set-up step
		// is known to have taken effect before the next.
		assertTrue(waitFor(() -> !done.isEmpty(), 10) && done.get(0));
	}

	@Test
	public void passwordLoginStoresTheUserEveryScreenSeesAndOpensMain() throws Exception {
		// an account with a password, a contact phone and an address, made through the SMS login
		User sms = login("13800000301");
		// The contact type and number set the phone that PhoneDao should hold after the later
		// password login.
		ContactInfo phone = new ContactInfo(new SetUserRequest());
		phone.value = "02388886666";
		phone.contactType = "TEL";
		// The password is sent as PasswordEncoder's MD5, the same form the login screen sends.
		send(new SetUserRequest().setToken(sms.getAuthenticationToken()).setPassword(PasswordEncoder.encode("pw1234"))
				.setContacts(Collections.singletonList(phone)), new SetUserResponseHandler());
		send(new AddUserAddressRequest().setToken(sms.getAuthenticationToken()).setAddress("重庆市渝中区民族路1号")
				.setAreaCode("500103"), new AddUserAddressResponseHandler());
		// Clearing the in-memory user makes the password login, not the SMS login, the source of
		// everything checked below.
		CRApplication.setUserInfo(null);

		// from_type 2 is the entry whose successful login starts MainActivity instead of returning
		// a result.
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("from_type", 2));
		logIn(login, "13800000301", "pw1234");
		assertTrue(waitFor(login::isFinishing, 10));
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		// Each store is checked on its own: the in-memory user, UserDao, PhoneDao, the app
		// config's addresses and AddressDao, each holding what the set-up wrote and nothing more.
		assertEquals(sms.getUserId(), CRApplication.getUserInfo(login).getUserId());
		assertEquals("13800000301", new UserDao().get().mobile);
		assertEquals("02388886666", new PhoneDao().getAll().get(0).value);
		assertEquals("重庆市渝中区民族路1号", BaseApplication.getAppConfig().getAddresses().get(0).address);
		assertEquals(1, new AddressDao().getAll().size());
		assertTrue(BaseApplication.getAppConfig().isLoggedIn());
	}

	@Test
	public void loginErrorsSayWhy() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		// This number is refused on the screen itself, since its toast is asserted without waiting
		// for any reply.
		logIn(login, "14800138000", "123456");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// An empty password is likewise refused before anything is sent.
		logIn(login, "13800138000", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// A wrong password needs the server's reply, so its toast is awaited.
		logIn(login, "13800138000", "wrong");
		assertTrue(toast("手机号或密码错误"));

		String origin = System.getProperty("hskp.server");
		// Points the app at an address it cannot connect to, so the login fails with the network
		// toast; the finally puts the server back for later steps and tests.
		System.setProperty("hskp.server", "http://127.0.0.1:1");
		try {
			logIn(login, "13800138000", "123456");
			assertTrue(toast("网络连接失败"));
		} finally {
			System.setProperty("hskp.server", origin);
		}
		// None of the failures closed the screen or logged anyone in.
		assertFalse(login.isFinishing());
		assertFalse(BaseApplication.getAppConfig().isLoggedIn());
	}

	@Test
	public void newNumberRegistersLandsInMainAndLogsInWithItsPassword() throws Exception {
		String mobile = "13800000302";
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("from_type", 2));
		type(login, R.id.phone, mobile);
		// Only the repeat password is typed on the register screen, so the test expects the first
		// password to reach it already filled from this screen.
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.login_register).performClick();
		// Started for a result, so the login screen can react to how registration ends.
		Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity register = open(RegisterActivity.class, started);
		assertEquals(mobile, ((EditText) register.findViewById(R.id.register_phone_et)).getText().toString());

		register.findViewById(R.id.btn_get_code).performClick();
		// Page 1 of the register flipper is the code page; the click moves there once the code has
		// been sent.
		assertTrue(waitFor(() -> page(register, R.id.register_flipper) == 1, 10));
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// The server's last code for this number is the code the user would receive.
		type(register, R.id.register_verify_code_et, server.lastCode(mobile));
		type(register, R.id.register_password_again_et, "abc123");
		register.findViewById(R.id.btn_register).performClick();
		assertTrue(waitFor(register::isFinishing, 10));
		// A finished registration returns result code 20, and the new user is already the app's
		// current user.
		assertEquals(20, shadowOf(register).getResultCode());
		assertEquals(server.userId(mobile), CRApplication.getUserInfo(register).getUserId());

		// Handing that result back makes the login screen finish and open MainActivity, because it
		// was opened with from_type 2.
		shadowOf(login).receiveResult(started, 20, null);
		assertTrue(login.isFinishing());
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity home = open(MainActivity.class, main);
		// Five tabs and the loaded home banners show that the main screen was fully built.
		assertEquals(5, ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
		assertTrue(bannersLoaded(home));

		CRApplication.setUserInfo(null);
		LoginActivity again = open(LoginActivity.class, new Intent());
		logIn(again, mobile, "abc123");
		assertTrue(waitFor(again::isFinishing, 10));
		// Opened without from_type, the login screen ends with result code 100 instead of starting
		// another screen.
		assertEquals(100, shadowOf(again).getResultCode());
	}

	@Test
	public void registerRefusesAWrongCodeAndAKnownNumber() throws Exception {
		RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("phonenumber", "13800000303"));
		register.findViewById(R.id.btn_get_code).performClick();
		assertTrue(waitFor(() -> page(register, R.id.register_flipper) == 1, 10));
		// Picks a code sure to differ from the real one: if the server's code happens to be
		// 000000, 111111 is typed instead.
		type(register, R.id.register_verify_code_et, "000000".equals(server.lastCode("13800000303")) ? "111111" : "000000");
		type(register, R.id.register_password_et, "abc123");
		type(register, R.id.register_password_again_et, "abc124");
		register.findViewById(R.id.btn_register).performClick();
		// The password mismatch is caught on the screen, before the code is checked.
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_password_again_et, "abc123");
		register.findViewById(R.id.btn_register).performClick();
		// With matching passwords the request is sent and the server rejects the code.
		assertTrue(toast("验证码错误"));

		// 13800138000 is an existing account, so even a correct code ends in the
		// already-registered toast.
		RegisterActivity known = open(RegisterActivity.class, new Intent().putExtra("phonenumber", "13800138000"));
		known.findViewById(R.id.btn_get_code).performClick();
		assertTrue(waitFor(() -> page(known, R.id.register_flipper) == 1, 10));
		type(known, R.id.register_verify_code_et, server.lastCode("13800138000"));
		type(known, R.id.register_password_et, "abc123");
		type(known, R.id.register_password_again_et, "abc123");
		known.findViewById(R.id.btn_register).performClick();
		assertTrue(toast("该号码已注册，请直接登录"));
		// Neither refusal closes its screen.
		assertFalse(register.isFinishing() || known.isFinishing());
	}

	/** Forgot password up to the new-password page: account checked, the code sent and checked. */
	private static ForgotActivity forgotToPasswordPage(Intent intent, String mobile) throws Exception {
		// Pages run 0 account, 1 code, 2 new password, and each step waits for the server before
		// it moves on.
		ForgotActivity forgot = open(ForgotActivity.class, intent);
		type(forgot, R.id.forgot_account_et, mobile);
		forgot.findViewById(R.id.btn_check_account).performClick();
		assertTrue(waitFor(() -> page(forgot, R.id.forgot_flipper) == 1, 10));
		type(forgot, R.id.forgot_verify_code_et, server.lastCode(mobile));
		// This button submits the typed code; the page turns only once the server accepts it.
		forgot.findViewById(R.id.btn_get_verify_code).performClick();
		assertTrue(waitFor(() -> page(forgot, R.id.forgot_flipper) == 2, 10));
		return forgot;
	}

	/**
	 * Types the same password twice, so any refusal comes from the server and not from the match
	 * check.
	 */
	private static void reset(ForgotActivity forgot, String password) {
		type(forgot, R.id.forgot_password_et, password);
		type(forgot, R.id.forgot_password_again_et, password);
		forgot.findViewById(R.id.btn_reset).performClick();
	}

	@Test
	public void forgotPasswordResetsItLogsInAndTheNewOneWorks() throws Exception {
		// Seeds an account with a known old password so the test can show that it stops working.
		server.seed("{\"users\":[{\"mobile\":\"13800000304\",\"password\":\"old111\"}]}");
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.phone, "13800000304");
		login.findViewById(R.id.login_forgot).performClick();
		Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
		ForgotActivity forgot = forgotToPasswordPage(started, "13800000304");
		reset(forgot, "new222");
		assertTrue(waitFor(forgot::isFinishing, 10));
		// As with registration, result 20 ends the forgot screen, and the reset also logs the user
		// in.
		assertEquals(20, shadowOf(forgot).getResultCode());
		assertEquals(server.userId("13800000304"), CRApplication.getUserInfo(forgot).getUserId());
		shadowOf(login).receiveResult(started, 20, null);
		// The login screen, opened without from_type, turns that result into 100.
		assertEquals(100, shadowOf(login).getResultCode());

		CRApplication.setUserInfo(null);
		LoginActivity again = open(LoginActivity.class, new Intent());
		logIn(again, "13800000304", "old111");
		// After the reset the old password is refused.
		assertTrue(toast("手机号或密码错误"));
		logIn(again, "13800000304", "new222");
		assertTrue(waitFor(again::isFinishing, 10));
	}

	@Test
	public void forgotPasswordTellsUnknownStoppedAndStaleCodeAndLostAccount() throws Exception {
		server.seed("{\"users\":[{\"mobile\":\"13800000305\",\"disabled\":true}]}");
		ForgotActivity forgot = open(ForgotActivity.class, new Intent());
		type(forgot, R.id.forgot_account_et, "13800000399");
		forgot.findViewById(R.id.btn_check_account).performClick();
		assertTrue(toast("该账未注册，请重新确认账号或重新注册。"));
		type(forgot, R.id.forgot_account_et, "13800000305");
		forgot.findViewById(R.id.btn_check_account).performClick();
		assertTrue(toast("该账号已经停用，请您拨打555-0100联系我们。"));
		// Both refusals leave the flipper on the account page.
		assertEquals(0, page(forgot, R.id.forgot_flipper));

		login("13800000306");
		forgot = forgotToPasswordPage(new Intent(), "13800000306");
		// a newer code makes the one checked stale: back to the code page
		CRApplication.getService().getVerificationCode("13800000306");
		// The stale code is only found when the new password is submitted.
		reset(forgot, "new333");
		assertTrue(toast("验证码错误"));
		// A stale code sends the flow back one page, to the code page, not to the start.
		assertEquals(1, page(forgot, R.id.forgot_flipper));
		type(forgot, R.id.forgot_verify_code_et, server.lastCode("13800000306"));
		forgot.findViewById(R.id.btn_get_verify_code).performClick();
		// A lambda can capture only an effectively final variable, and forgot was reassigned
		// above.
		ForgotActivity onPage2 = forgot;
		assertTrue(waitFor(() -> page(onPage2, R.id.forgot_flipper) == 2, 10));
		// the account is gone (the server starts afresh): back to the account page
		server.reset();
		reset(forgot, "new333");
		assertTrue(toast("账号未注册"));
		// A missing account sends the flow all the way back to the account page.
		assertEquals(0, page(forgot, R.id.forgot_flipper));
		assertFalse(forgot.isFinishing());
	}

	@Test
	public void codeResendCountsDownOnceASecond() throws Exception {
		// The number of messages already in the outbox, so the counts below are relative to it.
		int sent = server.outbox("13800138000").size();
		ForgotActivity forgot = open(ForgotActivity.class, new Intent());
		type(forgot, R.id.forgot_account_et, "13800138000");
		forgot.findViewById(R.id.btn_check_account).performClick();
		assertTrue(waitFor(() -> page(forgot, R.id.forgot_flipper) == 1, 10));
		TextView resend = (TextView) forgot.findViewById(R.id.tv_resend);
		// a resend before the first tick: its reply restarts the one countdown
		ShadowToast.reset();
		// Toasts were cleared just before, so toast() below cannot match the toast left by the
		// account check.
		resend.performClick();
		assertTrue(toast("验证码已发送"));
		// Two messages: one from the account check and one from the resend.
		assertEquals(sent + 2, server.outbox("13800138000").size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Ten seconds into a 120-second countdown, 110 remain, and the resend link is disabled.
		assertEquals("110秒后可重新获取", ((TextView) forgot.findViewById(R.id.checkout_countdown)).getText().toString());
		assertFalse(resend.isClickable());
		// Another 110 seconds make 120 in all, and the link becomes clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
		assertTrue(resend.isClickable());
		resend.performClick();
		// A third message shows that the re-enabled link sends a code.
		assertTrue(waitFor(() -> server.outbox("13800138000").size() == sent + 3, 10));
	}

	/** A received SMS as the radio hands it over: a GSM SMS-DELIVER PDU in UCS-2. */
	private static Intent sms(String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The sender address must have an even number of digits, because the loop below reads two
		// digits at a time.
		String from = "10690000";
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes: 8 here.
		pdu.write(from.length());
		pdu.write(0x81);
		for (int i = 0; i < from.length(); i += 2) {
			// Semi-octets with the digits of each pair swapped: "10" becomes 0x01 and "69" becomes
			// 0x96.
			pdu.write((from.charAt(i + 1) - '0') << 4 | (from.charAt(i) - '0'));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x42, 0x21, 0x61, 0x01, 0x00, 0x00, 0x00 });
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// For UCS-2 the user data length is in bytes, two per character, so a 12-character body
		// gives 24.
		pdu.write(text.length);
		pdu.writeBytes(text);
		// The PDUs go under the pdus extra as an array, the form an SMS_RECEIVED broadcast
		// carries.
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() });
	}

	private static String field(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void smsInTheTemplateFillsTheCodeOfTheScreenOnTop() throws Exception {
		ForgotActivity forgot = open(ForgotActivity.class, new Intent());
		type(forgot, R.id.forgot_account_et, "13800138000");
		forgot.findViewById(R.id.btn_check_account).performClick();
		assertTrue(waitFor(() -> page(forgot, R.id.forgot_flipper) == 1, 10));
		List<String> sent = server.outbox("13800138000");
		// Replays the last message actually sent to this account, so its text follows the server's
		// template.
		RuntimeEnvironment.getApplication().sendBroadcast(sms(sent.get(sent.size() - 1)));
		// The forgot screen takes the code from that message.
		assertTrue(waitFor(() -> field(forgot, R.id.forgot_verify_code_et).equals(server.lastCode("13800138000")), 2));

		// Opening the register screen puts it on top of the forgot screen.
		RegisterActivity register = open(RegisterActivity.class, new Intent());
		RuntimeEnvironment.getApplication().sendBroadcast(sms("乐帮手提醒您：您本次的验证码是246810，有效期5分钟。【示例服务】"));
		// A message in the template fills only the screen on top; the forgot screen keeps its
		// code, as the last assert checks.
		assertTrue(waitFor(() -> field(register, R.id.register_verify_code_et).equals("246810"), 2));
		// This text also holds a code but does not follow the template, so it must be ignored.
		RuntimeEnvironment.getApplication().sendBroadcast(sms("您的验证码是135791"));
		// Gives the receiver a second to act; the result is ignored because the condition never
		// holds.
		waitFor(() -> false, 1);
		assertEquals("246810", field(register, R.id.register_verify_code_et));
		assertEquals(server.lastCode("13800138000"), field(forgot, R.id.forgot_verify_code_et));
	}

	@Test
	public void mainTabsFollowTapsAndPagesKeepTheTabAndBackTwiceExits() throws Exception {
		// Kept as a controller so the activity can be recreated later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertTrue(bannersLoaded(main));
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals("home", tabs.getCurrentTabTag());
		// The home tab sits at pager page 2.
		assertEquals(2, pager.getCurrentItem());
		// The home page's more button switches the tab host to the promotion tab.
		main.findViewById(R.id.home_more_ib).performClick();
		assertEquals("promotion", tabs.getCurrentTabTag());
		// Tapping the second tab moves the pager to page 1, so tab and pager follow each other in
		// both directions.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		// the order screens reach the order tab through the pager's TabManager
		assertTrue(((TabManager) pager.getAdapter()).getItem(1) instanceof OrderFragment);
		// Page 3 belongs to the promotion tab.
		pager.setCurrentItem(3);
		assertEquals("promotion", tabs.getCurrentTabTag());

		// the promotion tab lists the businesses' promotions; one opens for ordering
		ListView promotions = (ListView) main.findViewById(R.id.promotion_list);
		assertTrue(waitFor(() -> promotions.getAdapter() != null, 10));
		assertEquals(2, promotions.getAdapter().getCount());
		// Clicks the second of the two promotions.
		promotions.performItemClick(null, 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("cn.cq.besttone.app.hskp.activity.PromotionDetailActivity", detail.getComponent().getClassName());
		// The detail screen is told where it was opened from and receives the whole promotion
		// object.
		assertEquals(2, detail.getIntExtra("intent_key_from_type", 0));
		assertEquals("空调清洗8折", ((Promotion) detail.getSerializableExtra("intent_key_promotion")).title);

		pager.setCurrentItem(4);
		// Recreating the activity keeps the last chosen tab and page.
		main = controller.recreate().get();
		assertEquals("more", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

		// The first back press only warns; the second finishes the screen and leaves no activity
		// in the heap.
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertEquals(0, ActivityHeapHelper.getDefault().getCount());
	}

	@Test
	public void guidesPageThroughAndReachMain() throws Exception {
		GuideActivity guide = open(GuideActivity.class, new Intent());
		ViewFlipper pages = (ViewFlipper) guide.findViewById(R.id.details_flipper);
		// Three pages, with one indicator dot per page.
		assertEquals(3, pages.getChildCount());
		assertEquals(3, ((ViewGroup) guide.findViewById(R.id.indicator)).getChildCount());
		// The first page has no back button.
		assertEquals(View.GONE, pages.getChildAt(0).findViewById(android.R.id.button1).getVisibility());
		// button2 moves forward, so two clicks reach page 2.
		pages.getChildAt(0).findViewById(android.R.id.button2).performClick();
		pages.getChildAt(1).findViewById(android.R.id.button2).performClick();
		assertEquals(2, pages.getDisplayedChild());
		// button1 moves back one page.
		pages.getChildAt(2).findViewById(android.R.id.button1).performClick();
		assertEquals(1, pages.getDisplayedChild());
		// The back key is consumed, so it does not close the guide.
		assertTrue(guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		pages.getChildAt(1).findViewById(android.R.id.button2).performClick();
		// The last page's closeButton ends the guide and opens the main screen.
		pages.getChildAt(2).findViewById(android.R.id.closeButton).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		Guide2Activity guide2 = open(Guide2Activity.class, new Intent());
		ViewPager pager = (ViewPager) guide2.findViewById(R.id.page_vp);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Runs pending main-thread work so the screen reacts to the page change before the button
		// is used.
		shadowOf(Looper.getMainLooper()).idle();
		guide2.findViewById(R.id.btn_login).performClick();
		Intent login = shadowOf(guide2).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login is opened with from_type 2, the entry that ends in the main screen.
		assertEquals(2, login.getIntExtra("from_type", 0));
		assertTrue(guide2.isFinishing());

		login("13800000307");
		Guide2Activity loggedIn = open(Guide2Activity.class, new Intent());
		((ViewPager) loggedIn.findViewById(R.id.page_vp)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// When the user is logged in, the last page hides register and login and leaves only the
		// button to go on.
		assertEquals(View.GONE, loggedIn.findViewById(R.id.btn_register).getVisibility());
		assertEquals(View.GONE, loggedIn.findViewById(R.id.btn_login).getVisibility());
		loggedIn.findViewById(R.id.btn_experience).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void olderHomeShowsBannersOpensServicesAndHighlightsItsTabs() throws Exception {
		HomeActivity home = open(HomeActivity.class, new Intent());
		ViewPager ads = (ViewPager) home.findViewById(R.id.home_ad_vp);
		assertTrue(bannersLoaded(home));
		// One index dot per banner.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.home_ad_index_ll)).getChildCount());
		// The banners advance on their own and reach the second one within six seconds.
		assertTrue(waitFor(() -> ads.getCurrentItem() == 1, 6));
		// When no one is logged in, a banner opens the login fragment and marks which screen the
		// user came from.
		ads.getChildAt(0).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertTrue(login.getSerializableExtra("fragment") instanceof LoginFragment);
		assertEquals("preferential", login.getStringExtra("preferential"));

		// The repair button opens the list for query 300 under its own title.
		home.findViewById(R.id.home_repair_ib).performClick();
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(CommonActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("家电维修", list.getStringExtra("topTitle"));
		assertEquals(300, list.getBundleExtra("bundle").getInt("query"));
		// The more button moves the tab pager and the app's stored tab index together to 3.
		home.findViewById(R.id.home_more_ib).performClick();
		ViewPager tabs = (ViewPager) home.findViewById(R.id.common_tabcontent_vp);
		assertEquals(3, tabs.getCurrentItem());
		assertEquals(3, (int) CRApplication.getTabIndex());
		// The orders tab needs a logged-in user, so it shows a toast and the login fragment
		// instead.
		home.findViewById(R.id.tab_orders_ll).performClick();
		assertEquals("请先执行登录操作", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(home).getNextStartedActivity().getSerializableExtra("fragment") instanceof LoginFragment);

		User user = login("13800000308");
		// Once logged in, the same banner opens the offer screen for this user.
		ads.getChildAt(0).performClick();
		Intent offer = shadowOf(home).getNextStartedActivity();
		assertEquals(PreferentialActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals(user.getUserId(), offer.getStringExtra("userId"));
		home.findViewById(R.id.tab_personal_center_ll).performClick();
		assertEquals(1, (int) CRApplication.getTabIndex());
		// Only the chosen tab shows its selected picture.
		assertEquals(R.drawable.home_aty_personal_center_tab_btn_selected, icon(home, R.id.tab_personal_center_iv));
		assertEquals(R.drawable.home_aty_search_tab_btn_normal, icon(home, R.id.tab_search_iv));
	}

	/**
	 * The resource id the image's drawable was loaded from, read through Robolectric's shadow.
	 */
	private static int icon(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
