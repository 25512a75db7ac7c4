/*
 * Drives the app's SMS-code login, the personal-centre tab and the account-details form under
 * Robolectric against the test server inherited from AppTest, and checks toasts, stored user data
 * and the intents each screen starts. loginScreen builds a CommonActivity that hosts a
 * LoginFragment. tap fills the phone and code fields and clicks a button. logIn chains a code
 * request, a wait for the server to record that code, and the login tap. Server state such as
 * score, balance or expired tokens is always set before the screen that fetches it is built.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.activity.FavoriteActivity;
import cn.cq.besttone.app.hskp.activity.IntegralActivity;
import cn.cq.besttone.app.hskp.activity.NewHomeActivity;
import cn.cq.besttone.app.hskp.activity.PreferentialActivity;
import cn.cq.besttone.app.hskp.activity.VipActivity;
import cn.cq.besttone.app.hskp.common.ObjectStorage;
import cn.cq.besttone.app.hskp.fragment.BookOrderFragment;
import cn.cq.besttone.app.hskp.fragment.LoginFragment;
import cn.cq.besttone.app.hskp.fragment.UserDetailFragment;
import cn.cq.besttone.app.hskp.model.ContentItem;
import cn.cq.besttone.app.hskp.model.EmployeeProfile;
import cn.cq.besttone.app.hskp.model.User;

/** Login by SMS code, the personal centre tab and the account details form. */
public class AccountTest extends AppTest {

	/**
	 * Casts the found view, so an id that names something other than a TextView fails with
	 * ClassCastException, and a missing id fails with NullPointerException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types into the login screen and taps a button. */
	private static void tap(CommonActivity login, String phone, String code, int button) {
		((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
		((EditText) login.findViewById(R.id.login_password_et)).setText(code);
		// The click runs the handler at once, but server replies come later, which is why callers
		// poll with waitFor instead of asserting straight away.
		login.findViewById(button).performClick();
	}

	/** The login screen as the app opens it, with the given extras. */
	private static CommonActivity loginScreen(Intent extras) {
		// The caller's extras go in first, so a "fragment" key among them is overwritten by the
		// LoginFragment put after it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtras(extras)
				.putExtra("fragment", new LoginFragment()).putExtra("fragmentName", "loginFragment");
		// setup() runs the lifecycle through resume, so the fragment's fields exist before tap
		// writes to them.
		return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
	}

	/** Asks for a code, types the one the server sent and logs in. */
	private static void logIn(CommonActivity login, String mobile) throws InterruptedException {
		tap(login, mobile, "", R.id.login_captcha_btn);
		// The code is read from the server's record rather than from the screen, and typing only
		// starts once the server holds one.
		assertTrue(waitFor(() -> server.lastCode(mobile) != null, 10));
		tap(login, mobile, server.lastCode(mobile), R.id.login_login_btn);
		// A finished login is judged only by the login screen finishing itself.
		assertTrue(waitFor(login::isFinishing, 10));
	}

	@Test
	public void loginBySmsCodeFromTheCentreTabShowsThatTab() throws Exception {
		ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
		NewHomeActivity home = controller.get();
		home.findViewById(R.id.tab_personal_center_ll).performClick();
		// Robolectric does not launch started activities, so the intent the centre tab started is
		// built here as the login screen.
		CommonActivity login = Robolectric.buildActivity(CommonActivity.class, nextStarted(home, 2)).setup().get();
		String mobile = "13900000001";
		tap(login, mobile, "", R.id.login_captcha_btn);
		// The toast follows the server's reply, so it is polled rather than read once.
		assertTrue(waitFor(() -> "验证码已发，请注意接收".equals(ShadowToast.getTextOfLatestToast()), 10));
		Button captcha = (Button) login.findViewById(R.id.login_captcha_btn);
		// One second of main-looper time gives a countdown label in the fifties, for example 59,
		// plus the seconds character, and the button is disabled meanwhile.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(captcha.getText().toString().matches("5\\d秒"));
		assertFalse(captcha.isClickable());
		// With 61 seconds elapsed in total the countdown is over and the original label is back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("发送验证码", captcha.getText().toString());

		// The code sent before the countdown is still accepted after it ends.
		tap(login, mobile, server.lastCode(mobile), R.id.login_login_btn);
		assertTrue(waitFor(login::isFinishing, 10));
		// The user is stored under "userInfo", and its extraInfo carries the mobile number that
		// logged in.
		User saved = (User) ObjectStorage.loadObject(login, "userInfo");
		assertEquals(server.userId(mobile), saved.getUserId());
		assertEquals(mobile, saved.getExtraInfo());

		// Pausing and resuming home makes it pick up the login and select pager page 1, the centre
		// tab.
		controller.pause().resume();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.common_tabcontent_vp)).getCurrentItem());
		// the token became a default param: the centre's score request is let through
		assertTrue(waitFor(() -> text(home, R.id.personal_center_my_integral_tv).equals("我的积分：50积分"), 10));
	}

	@Test
	public void personalCentreShowsScoreAndBalanceAndOpensItsRows() throws Exception {
		String mobile = "13900000002";
		login(mobile);
		// These are set after login and before the home screen is built, so the centre's first
		// fetch returns them.
		server.setScore(mobile, 320);
		server.setBalance(mobile, 120.5);
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		home.findViewById(R.id.tab_personal_center_ll).performClick();
		// Waiting on the balance line covers the fetch; the score and account lines are then
		// checked without waiting.
		assertTrue(waitFor(() -> text(home, R.id.personal_center_my_level_tv).endsWith("余额：120.5元"), 10));
		assertEquals("我的积分：320积分", text(home, R.id.personal_center_my_integral_tv));
		assertEquals("我的帐号：" + mobile, text(home, R.id.personal_center_my_account_tv));

		server.setScore(mobile, 330);
		// This broadcast makes the centre fetch again; seeing 330 proves the refetch happened.
		home.sendBroadcast(new Intent("yjzyh.broadcast.action.userlevel"));
		assertTrue(waitFor(() -> text(home, R.id.personal_center_my_integral_tv).equals("我的积分：330积分"), 10));

		home.findViewById(R.id.personal_center_my_account_btn).performClick();
		// Each row is clicked and its started intent taken in turn, so every intent is matched to
		// its own row.
		Intent detail = nextStarted(home, 2);
		assertTrue(detail.getSerializableExtra("fragment") instanceof UserDetailFragment);
		home.findViewById(R.id.personal_center_my_integral_ll).performClick();
		Intent points = nextStarted(home, 2);
		assertEquals(IntegralActivity.class.getName(), points.getComponent().getClassName());
		// The displayed score travels as the userScore extra; the default of 0 would mean it was
		// missing.
		assertEquals(330, points.getIntExtra("userScore", 0));
		home.findViewById(R.id.personal_center_my_level_btn).performClick();
		assertEquals(VipActivity.class.getName(), nextStarted(home, 2).getComponent().getClassName());
		home.findViewById(R.id.personal_center_recommend_app_ll).performClick();
		assertEquals("功能开发中...", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Native graphics on a fixed 360x640dp mdpi screen make text layout real, so the ellipsis
	 * counts below are measured at that width.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-mdpi")
	public void editedDetailsAreSavedAndComeBackAtTheNextLogin() throws Exception {
		String mobile = "13900000003";
		login(mobile);
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		home.findViewById(R.id.tab_personal_center_ll).performClick();
		home.findViewById(R.id.personal_center_my_account_ll).performClick();
		CommonActivity form = Robolectric.buildActivity(CommonActivity.class, nextStarted(home, 2)).setup().get();
		assertEquals(mobile, text(form, R.id.user_detail_phone_num_et));
		Spinner districts = (Spinner) form.findViewById(R.id.user_detail_districts_sp);
		assertEquals(9, districts.getCount());
		((EditText) form.findViewById(R.id.user_detail_name_et)).setText("张三");
		((EditText) form.findViewById(R.id.user_detail_address_et)).setText("观音桥1号");
		// Index 1 is the district shown as 江北区 below; idling the looper lets the spinner rebuild
		// its selected view.
		districts.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The three region spinners share the row and show their names whole.
		for (int id : new int[] { R.id.user_detail_provience_sp, R.id.user_detail_cities_sp, R.id.user_detail_districts_sp }) {
			TextView name = (TextView) ((Spinner) form.findViewById(id)).getSelectedView().findViewById(R.id.spinner_item_name);
			assertEquals(0, name.getLayout().getEllipsisCount(0));
		}
		assertEquals("江北区", ((TextView) districts.getSelectedView().findViewById(R.id.spinner_item_name)).getText().toString());
		form.findViewById(R.id.user_detail_submit_btn).performClick();
		assertTrue(waitFor(form::isFinishing, 10));
		assertEquals("张三", CRApplication.getUserInfo(form).getUserName());

		// A fresh login reloads the details from the server, which shows the edit was saved there
		// and not only locally.
		User again = login(mobile);
		assertEquals("张三", again.getUserName());
		assertEquals("观音桥1号", again.getAddress());
		assertEquals(396, again.getDistrict().intValue());
	}

	@Test
	public void loginReturnsWhereTheExtrasSay() throws Exception {
		// Each block uses a fresh login screen with one routing extra and a different mobile, then
		// checks what starts after login.
		CommonActivity login = loginScreen(new Intent().putExtra("callback", FavoriteActivity.class));
		logIn(login, "13900000006");
		assertEquals(FavoriteActivity.class.getName(), nextStarted(login, 2).getComponent().getClassName());

		Bundle data = new Bundle();
		// The profile goes in a Bundle under "bundle", and the booking intent is expected to carry
		// that same bundle with the name intact.
		data.putSerializable("data", new EmployeeProfile(new JSONObject("{\"emId\":1,\"name\":\"李阿姨\"}"), 0));
		login = loginScreen(new Intent().putExtra("book", "book").putExtra("bundle", data));
		logIn(login, "13900000007");
		Intent book = nextStarted(login, 2);
		assertTrue(book.getSerializableExtra("fragment") instanceof BookOrderFragment);
		assertEquals("李阿姨", ((EmployeeProfile) book.getBundleExtra("bundle").getSerializable("data")).getName());

		ContentItem banner = new ContentItem(new JSONObject("{\"id\":1,\"url\":\"http://127.0.0.1/page/promo?id=1\"}"));
		login = loginScreen(new Intent().putExtra("preferential", "preferential").putExtra("adBanner", banner));
		logIn(login, "13900000008");
		Intent promo = nextStarted(login, 2);
		assertEquals(PreferentialActivity.class.getName(), promo.getComponent().getClassName());
		// The promotion screen receives the user id of the account that has just logged in.
		assertEquals(server.userId("13900000008"), promo.getStringExtra("userId"));

		login = loginScreen(new Intent().putExtra("newTask", "newTask"));
		logIn(login, "13900000009");
		// With "newTask" no screen is checked; get(0) means the user-score broadcast must be the
		// first one recorded.
		assertEquals("yjzyh.broadcast.action.userscore",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void badPhoneEmptyCodeAndWrongCodeEachSayWhy() throws Exception {
		// Both validation toasts appear without a server call, so they are asserted without
		// waiting.
		CommonActivity login = loginScreen(new Intent());
		tap(login, "12345", "", R.id.login_captcha_btn);
		assertEquals("电话号码格式错误，请填入手机号", ShadowToast.getTextOfLatestToast());
		tap(login, "13900000004", "", R.id.login_login_btn);
		assertEquals("手机号或验证码不能为空", ShadowToast.getTextOfLatestToast());
		tap(login, "13900000004", "", R.id.login_captcha_btn);
		assertTrue(waitFor(() -> server.lastCode("13900000004") != null, 10));
		// Chooses a code that always differs from the sent one: if the server sent 000000, 111111
		// is typed instead.
		String wrong = server.lastCode("13900000004").equals("000000") ? "111111" : "000000";
		tap(login, "13900000004", wrong, R.id.login_login_btn);
		assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
		// A rejected code leaves the screen open and stores no user.
		assertFalse(login.isFinishing());
		assertNull(CRApplication.getUserInfo(login));
	}

	@Test
	public void expiredTokenSendsTheUserBackToLogin() throws Exception {
		String mobile = "13900000005";
		login(mobile);
		// The tokens become invalid after login, so the centre's request is refused; the app then
		// starts a new login screen and shows a toast.
		server.expireTokens(mobile);
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		home.findViewById(R.id.tab_personal_center_ll).performClick();
		Intent again = nextStarted(home, 10);
		assertTrue(again.getSerializableExtra("fragment") instanceof LoginFragment);
		assertEquals("登录失效,请重新登录", ShadowToast.getTextOfLatestToast());
	}
}
