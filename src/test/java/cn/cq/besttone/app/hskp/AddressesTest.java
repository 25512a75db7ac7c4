/*
 * Tests address and phone editing, the area pickers, the map location screen and the contact
 * picker after a password login through LoginActivity. Robolectric does not launch started
 * activities, so open resolves each started intent through the package manager and builds that
 * activity, and giveBack delivers the finished activity's result to its caller. The area pickers
 * are driven as singleTop screens by feeding each one its own next intent with newIntent. Server
 * state is read by posting straight through the app's HTTP client (post, onServer), and local
 * state through the DAOs. The system properties hskp.server and hskp.location are changed inside
 * tests and always restored in finally blocks.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.actionbarsherlock.widget.SearchView;
import com.android.internal.view.menu.MenuBuilder;
import com.baidu.location.LocationClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.cq.besttone.app.hskp.activity.AddressAreaActivity;
import cn.cq.besttone.app.hskp.activity.AreaActivity;
import cn.cq.besttone.app.hskp.activity.ContactListMultiChoiceActivity;
import cn.cq.besttone.app.hskp.activity.LoginActivity;
import cn.cq.besttone.app.hskp.activity.MapLocActivity;
import cn.cq.besttone.app.hskp.activity.UserAddressEditActivity;
import cn.cq.besttone.app.hskp.activity.UserPhoneEditActivity;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.dao.AddressDao;
import cn.cq.besttone.app.hskp.database.dao.PhoneDao;
import cn.cq.besttone.app.hskp.database.model.Contact;
import cn.cq.besttone.app.hskp.util.PasswordEncoder;

/** The other version's addresses, phones, area pickers, map location and contacts. */
public class AddressesTest extends AppTest {

	/** Gives the account a password and logs it in through LoginActivity, as a user would. */
	private static void passwordLogin(String mobile) throws Exception {
		// Seeds the account with password 123456; onServer later signs its requests with the same
		// password, so it works only for accounts set up this way.
		server.seed("{\"users\":[{\"mobile\":\"" + mobile + "\",\"password\":\"123456\"}]}");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login_ok).performClick();
		assertTrue(waitFor(login::isFinishing, 10));
	}

	/** The activity the app starts from that screen (by class or action), opened as Android would. */
	private static Activity open(Activity from, Intent[] started) throws Exception {
		// Waits up to 5 for a started intent; assertNotNull fails the test when none was started.
		Intent intent = nextStarted(from, 5);
		assertNotNull(intent);
		// The started intent goes out through the one-element array so giveBack can pass the exact
		// same request back; the activity is the return value.
		started[0] = intent;
		// Intents started by action have no component, so the manifest's matching activity is
		// looked up and its class loaded by name.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		// The activity gets a copy, so the recorded intent is left untouched.
		return Robolectric.buildActivity(cls, new Intent(intent)).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void giveBack(Activity caller, Intent started, Activity done) throws Exception {
		assertTrue(waitFor(done::isFinishing, 5));
		// receiveResult matches the intent against the caller's started requests to recover the
		// request code, so it must be the same intent that was started.
		shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static String text(Activity a, int id) {
		// Searching from the decor view also reaches views outside the content area.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the row of a list that shows that text. */
	private static void tapRow(ListView list, String text) {
		// populateItems attaches the adapter's rows as children; only rows that are TextViews
		// themselves are compared, and no match throws AssertionError.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	private static List<String> addresses(Activity a) {
		return rows(a, R.id.account_address_address_container, R.id.address_item_text);
	}

	/** The texts of the address (or phone) rows, in order. */
	private static List<String> rows(Activity a, int container, int textId) {
		List<String> texts = new ArrayList<String>();
		// Each row is a child of the container with its own text view, read in display order.
		ViewGroup rows = (ViewGroup) a.findViewById(container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			texts.add(((TextView) rows.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** Posts a request of the other version to the server (key, value, ...); its record. */
	private static JSONObject post(String path, Object... keyValues) throws Exception {
		// Arguments must alternate a String key and a value; for example post("x", "a", 1) sends
		// {a=1}, and an odd count fails with ArrayIndexOutOfBoundsException.
		java.util.Map<String, Object> p = new java.util.HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put((String) keyValues[i], keyValues[i + 1]);
		}
		// Every path sits under /hskp/ at the server origin; only the "record" object is returned,
		// and getJSONObject throws if the reply has none.
		return CRApplication.getService().getClient().post(server.origin() + "/hskp/" + path, p).getJsonObject()
				.getJSONObject("record");
	}

	/** A list of the account's profile on the server (user/info or user/address/list), by field. */
	private static List<String> onServer(String mobile, String path, String list, String field) throws Exception {
		JSONObject record = post(path, "userId", server.userId(mobile), "password", PasswordEncoder.encode("123456"));
		// user/info wraps its lists in a "user" object, while user/address/list puts the list at
		// the top level.
		JSONArray a = record.has("user") ? record.getJSONObject("user").getJSONArray(list) : record.getJSONArray(list);
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			// Reads "preferred", falling back to "isDefault" and then to 0; a value of 1 adds the
			// "*" mark, so {"isDefault":1,"value":"139"} gives "*139".
			values.add((o.optInt("preferred", o.optInt("isDefault")) == 1 ? "*" : "") + o.getString(field));
		}
		return values;
	}

	/** The account's addresses as the server keeps them, the preferred one marked with a leading *. */
	private static List<String> serverAddresses(String mobile) throws Exception {
		return onServer(mobile, "user/address/list", "addresses", "address");
	}

	/** The account's phones as the server keeps them, the default one marked with a leading *. */
	private static List<String> serverPhones(String mobile) throws Exception {
		return onServer(mobile, "user/info", "phones", "value");
	}

	private static List<String> phones(Activity a) {
		return rows(a, R.id.account_phone_phone_container, R.id.phone_item_text);
	}

	private static void addPhone(Activity a, String number) {
		((EditText) a.findViewById(R.id.account_phone_edit)).setText(number);
		a.findViewById(R.id.account_phone_add).performClick();
	}

	@Test
	public void addressesAddedFromTheMapAndByAreaOnePreferredOneDeleted() throws Exception {
		passwordLogin("13800001101");
		UserAddressEditActivity screen = Robolectric.buildActivity(UserAddressEditActivity.class).setup().get();
		Intent[] started = new Intent[1];

		// from the map: the location fix is looked up and offered
		screen.findViewById(R.id.account_address_location).performClick();
		Activity map = open(screen, started);
		assertTrue(map instanceof MapLocActivity);
		// The confirm dialog appears only once the location has been looked up, so it is polled.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		giveBack(screen, started[0], map);
		// Accepting on the map fills the area field with city and district.
		assertEquals("重庆市渝中区", text(screen, R.id.account_address_area));
		((EditText) screen.findViewById(R.id.account_address_audit_edit)).append("解放碑1号");
		screen.findViewById(R.id.account_address_save).performClick();
		// The progress dialog is taken right after the tap, while the save is still pending.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Waits until the row appears and the progress dialog is gone.
		assertTrue(waitFor(() -> addresses(screen).size() == 1 && !progress.isShowing(), 5));

		// typed, with an area picked
		screen.findViewById(R.id.account_address_area).performClick();
		Activity areas = open(screen, started);
		// Tapping a district row finishes the picker with its result.
		tapRow((ListView) areas.findViewById(R.id.list), "江北区");
		giveBack(screen, started[0], areas);
		((EditText) screen.findViewById(R.id.account_address_audit_edit)).setText("观音桥步行街1号");
		screen.findViewById(R.id.account_address_save).performClick();
		assertTrue(waitFor(() -> addresses(screen).size() == 2, 5));
		// The address text still shows the first address, which stays preferred.
		assertEquals("重庆市渝中区解放碑1号", text(screen, R.id.account_address_text));
		// the typed address keeps no map point of the first
		List<String> latitudes = onServer("13800001101", "user/address/list", "addresses", "latitude");
		// substring(1) strips the "*" of the preferred first entry before parsing its latitude.
		assertTrue(Double.parseDouble(latitudes.get(0).substring(1)) > 29);
		// The second address is not preferred, so it has no mark, and its latitude is exactly 0.
		assertEquals(0, Double.parseDouble(latitudes.get(1)), 0);

		// the second made preferred, the first deleted
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.account_address_address_container);
		// Tapping a row makes that address the preferred one.
		rows.getChildAt(1).performClick();
		assertTrue(waitFor(() -> "重庆市江北区观音桥步行街1号".equals(text(screen, R.id.account_address_text)), 5));
		// Deleting the first address leaves only the preferred one; the screen, the server and the
		// local DAO are each checked to agree.
		rows.getChildAt(0).findViewById(R.id.address_item_delete).performClick();
		assertTrue(waitFor(() -> addresses(screen).size() == 1, 5));
		assertEquals(List.of("重庆市江北区观音桥步行街1号"), addresses(screen));
		assertEquals(List.of("*重庆市江北区观音桥步行街1号"), serverAddresses("13800001101"));
		assertEquals("重庆市江北区观音桥步行街1号", new AddressDao().getAll().get(0).address);
		assertEquals(1, new AddressDao().getAll().get(0).preferred);
		screen.findViewById(R.id.account_address_cancel).performClick();
		// Cancel finishes the screen with result code 300.
		assertEquals(300, shadowOf(screen).getResultCode());
	}

	/** Taps a picker of the address screen and hands back what the picker returns. */
	private static void pick(UserAddressEditActivity screen, int button, int resultCode, Intent result) {
		screen.findViewById(button).performClick();
		// The started picker intent is answered at once with the given code and data, so the
		// picker screen is never built.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), resultCode, result);
	}

	/** Picks an area as AddressAreaActivity returns it, types the detail and saves. */
	private static void saveTyped(UserAddressEditActivity screen, String code, String district, String detail) {
		// Result code 1 with AreaCode and AreaName matches what the area pickers return.
		pick(screen, R.id.account_address_area, 1, new Intent().putExtra("AreaCode", code).putExtra("AreaName", district));
		((EditText) screen.findViewById(R.id.account_address_audit_edit)).setText(detail);
		screen.findViewById(R.id.account_address_save).performClick();
	}

	@Test
	public void addressLimitUnknownDistrictExpiredTokenAndAnAddressGoneFromTheServer() throws Exception {
		passwordLogin("13800001103");
		String token = BaseApplication.getDataManager().getUserInfo().token;
		// Five addresses added straight to the server reach the limit before the screen is built.
		for (int i = 1; i <= 5; i++) {
			post("user/address/add", "token", token, "address", "重庆市南岸区" + i + "号", "areaCode", "500108");
		}
		UserAddressEditActivity screen = Robolectric.buildActivity(UserAddressEditActivity.class).setup().get();
		saveTyped(screen, "500105", "江北区", "6号");
		assertTrue(waitFor(() -> "地址数已达上限".equals(ShadowToast.getTextOfLatestToast()), 5));
		// The refused save adds no row; the five server-side addresses only show after the next
		// login.
		assertEquals(0, addresses(screen).size());

		// Coordinates are whole numbers scaled by 1E6; the district here is not served, so the
		// area stays empty.
		pick(screen, R.id.account_address_location, 20, new Intent().putExtra("address", "1号")
				.putExtra("lat", 30807000).putExtra("lng", 108408000).putExtra("city", "重庆市").putExtra("district", "万州区"));
		assertEquals("该区域暂未开通服务", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(screen, R.id.account_address_area));

		server.expireTokens("13800001103");
		saveTyped(screen, "500105", "江北区", "6号");
		// An expired token turns the save into a login-expired toast.
		assertTrue(waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5));

		// logged in again: the five are listed, no sixth can be located; one deleted elsewhere goes here too
		passwordLogin("13800001103");
		UserAddressEditActivity full = Robolectric.buildActivity(UserAddressEditActivity.class).setup().get();
		assertEquals(5, addresses(full).size());
		// At five addresses the location button refuses with a toast and starts nothing.
		full.findViewById(R.id.account_address_location).performClick();
		assertEquals("最多保存5个地址", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(full).getNextStartedActivity());
		// The first address is deleted on the server first; deleting the same row on the screen
		// still removes it locally, leaving 4.
		post("user/address/delete", "token", BaseApplication.getDataManager().getUserInfo().token, "addressId",
				new AddressDao().getAll().get(0).id);
		((ViewGroup) full.findViewById(R.id.account_address_address_container)).getChildAt(0)
				.findViewById(R.id.address_item_delete).performClick();
		assertTrue(waitFor(() -> addresses(full).size() == 4, 5));
		assertEquals(4, new AddressDao().getAll().size());
	}

	@Test
	public void phonesAddedMarkedAndRemovedThenSavedOnBack() throws Exception {
		passwordLogin("13800001102");
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a finger leaves it
		UserPhoneEditActivity screen = Robolectric.buildActivity(UserPhoneEditActivity.class).setup().get();
		// The login number is always listed first.
		assertEquals(List.of("13800001102"), phones(screen));
		addPhone(screen, "02363001234");
		addPhone(screen, "13900001111");
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.account_phone_phone_container);
		// Deleting row 0, the login number, shifts the rest up, so row 1 is then 13900001111,
		// which the tap makes the default.
		rows.getChildAt(0).findViewById(R.id.phone_item_delete).performClick();
		rows.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.phone_item_default).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.phone_item_default).getVisibility());

		// A back press as key down and up starts the save; the screen closes only once the reply
		// arrives.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(screen.isFinishing()); // it waits for the reply
		assertTrue(waitFor(screen::isFinishing, 5));
		// A sent save finishes with result code 200.
		assertEquals(200, shadowOf(screen).getResultCode());
		assertEquals(List.of("02363001234", "*13900001111"), serverPhones("13800001102"));
		List<Contact> saved = new PhoneDao().getAll();
		assertEquals(2, saved.size());
		assertEquals("13900001111", saved.get(1).value);
		assertEquals(1, saved.get(1).isDefault);

		// a new login keeps the default
		passwordLogin("13800001102");
		UserPhoneEditActivity again = Robolectric.buildActivity(UserPhoneEditActivity.class).setup().get();
		ViewGroup againRows = (ViewGroup) again.findViewById(R.id.account_phone_phone_container);
		assertEquals(View.VISIBLE, againRows.getChildAt(1).findViewById(R.id.phone_item_default).getVisibility());
	}

	@Test
	public void phoneValidations() throws Exception {
		passwordLogin("13800001104");
		UserPhoneEditActivity screen = Robolectric.buildActivity(UserPhoneEditActivity.class).setup().get();
		// Seven digits is below the 8-digit minimum.
		addPhone(screen, "6300123");
		assertEquals("请输入至少8位号码", ShadowToast.getTextOfLatestToast());
		addPhone(screen, "13800001104");
		assertEquals("号码已存在", ShadowToast.getTextOfLatestToast());
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.account_phone_phone_container);
		// Once the login number is removed, adding it again is refused for being the login number,
		// not as a duplicate.
		rows.getChildAt(0).findViewById(R.id.phone_item_delete).performClick();
		addPhone(screen, "13800001104");
		assertEquals("该号码是登录号码", ShadowToast.getTextOfLatestToast());
		// Six numbers are tried, and the sixth is refused at the limit of 5.
		for (int i = 1; i <= 6; i++) {
			addPhone(screen, "0236300000" + i);
		}
		assertEquals("最多5个号码", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("02363000001", "02363000002", "02363000003", "02363000004", "02363000005"), phones(screen));
		// the first number of an empty list becomes the default
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.phone_item_default).getVisibility());
	}

	@Test
	public void phonesSentOnlyWhenChangedAndOnceWhenSavedAgainAfterAFailure() throws Exception {
		passwordLogin("13800001105");
		UserPhoneEditActivity first = Robolectric.buildActivity(UserPhoneEditActivity.class).setup().get();
		addPhone(first, "02363001234");
		first.findViewById(R.id.account_phone_save).performClick();
		// Result 200 marks a save that was sent and accepted.
		assertTrue(waitFor(() -> shadowOf(first).getResultCode() == 200, 5));

		UserPhoneEditActivity unchanged = Robolectric.buildActivity(UserPhoneEditActivity.class).setup().get();
		assertEquals(List.of("13800001105", "02363001234"), phones(unchanged));
		unchanged.findViewById(R.id.account_phone_save).performClick();
		// An unchanged list finishes at once without sending, so 200 never arrives within the
		// wait.
		assertTrue(unchanged.isFinishing());
		assertFalse(waitFor(() -> shadowOf(unchanged).getResultCode() == 200, 1));

		UserPhoneEditActivity screen = Robolectric.buildActivity(UserPhoneEditActivity.class).setup().get();
		addPhone(screen, "02363005678");
		int closed;
		// Binding port 0 and closing the socket yields a port with nothing listening, so the save
		// fails to connect.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("hskp.server", "http://127.0.0.1:" + closed);
		try {
			screen.findViewById(R.id.account_phone_save).performClick();
			assertTrue(waitFor(() -> "设置电话失败".equals(ShadowToast.getTextOfLatestToast()), 5));
		} finally {
			System.setProperty("hskp.server", server.origin());
		}
		// A failed save keeps the screen open with its unsent change.
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.account_phone_save).performClick();
		assertTrue(waitFor(() -> shadowOf(screen).getResultCode() == 200, 5));
		// The retry sends the number once, so the server holds three numbers and no duplicate.
		assertEquals(List.of("13800001105", "02363001234", "02363005678"), serverPhones("13800001105"));
	}

	@Test
	public void aNumberLeftInTheBoxIsSentAndStoredOnSave() throws Exception {
		passwordLogin("13800001106");
		UserPhoneEditActivity first = Robolectric.buildActivity(UserPhoneEditActivity.class).setup().get();
		((EditText) first.findViewById(R.id.account_phone_edit)).setText("02363001234");
		first.findViewById(R.id.account_phone_save).performClick();
		assertTrue(waitFor(() -> shadowOf(first).getResultCode() == 200, 5));
		assertEquals(2, new PhoneDao().getAll().size());
		assertEquals("02363001234", new PhoneDao().getAll().get(1).value);

		// with the list unchanged
		UserPhoneEditActivity second = Robolectric.buildActivity(UserPhoneEditActivity.class).setup().get();
		((EditText) second.findViewById(R.id.account_phone_edit)).setText("02363005678");
		second.findViewById(R.id.account_phone_save).performClick();
		assertTrue(waitFor(() -> shadowOf(second).getResultCode() == 200, 5));
		assertEquals(List.of("13800001106", "02363001234", "02363005678"), serverPhones("13800001106"));
	}

	/** The area picker as the app would open it by action, and the screen it opens for each tap (singleTop). */
	private static ActivityController<? extends Activity> picker(Class<? extends Activity> cls, String action) {
		// The picker is built from the action alone, as the app opens it.
		return Robolectric.buildActivity(cls, new Intent(action)).setup();
	}

	/** Taps a row of a picker; the picker re-opens itself at the next level (singleTop: onNewIntent). */
	private static void drill(ActivityController<? extends Activity> picker, String row) throws Exception {
		tapRow((ListView) picker.get().findViewById(R.id.list), row);
		// Each row tap starts an intent for the next level that must resolve to this same picker
		// class; it is then delivered to the running activity with newIntent.
		Intent next = nextStarted(picker.get(), 1);
		assertEquals(picker.get().getClass().getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(next, 0).activityInfo.name);
		picker.newIntent(next);
	}

	private static List<String> listed(Activity picker) {
		ListView list = (ListView) picker.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items are Area objects, and their names are read in list order.
			names.add(((cn.cq.besttone.app.hskp.database.model.Area) list.getAdapter().getItem(i)).name);
		}
		return names;
	}

	@Test
	public void areaPickerDrillsDownToADistrictAndReturnsIt() throws Exception {
		// Started with the for-result action, the top level lists a single entry.
		ActivityController<? extends Activity> picker = picker(AreaActivity.class, "cn.cq.besttone.app.hskp.area.start.forresult");
		assertEquals(List.of("重庆市"), listed(picker.get()));
		drill(picker, "重庆市");
		drill(picker, "市辖区");
		tapRow((ListView) picker.get().findViewById(R.id.list), "江北区");
		assertTrue(picker.get().isFinishing());
		// Result code 1 carries the code and the full city-plus-district name.
		assertEquals(1, shadowOf(picker.get()).getResultCode());
		Intent result = shadowOf(picker.get()).getResultIntent();
		assertEquals("500105", result.getStringExtra("AreaCode"));
		assertEquals("重庆市江北区", result.getStringExtra("AreaName"));
	}

	@Test
	public void areaPickerBackStepsUpALevelThenCloses() throws Exception {
		ActivityController<? extends Activity> picker = picker(AreaActivity.class, "cn.cq.besttone.app.hskp.area.start");
		drill(picker, "重庆市");
		drill(picker, "市辖区");
		// Back starts the parent level's intent, which is fed back in; back at the top level
		// finishes the picker.
		assertEquals(9, listed(picker.get()).size());
		picker.get().onBackPressed();
		picker.newIntent(nextStarted(picker.get(), 1));
		assertEquals(List.of("市辖区"), listed(picker.get()));
		picker.get().onBackPressed();
		picker.newIntent(nextStarted(picker.get(), 1));
		assertEquals(List.of("重庆市"), listed(picker.get()));
		picker.get().onBackPressed();
		assertTrue(picker.get().isFinishing());
		// a plain start returns nothing for a leaf
		ActivityController<? extends Activity> plain = picker(AreaActivity.class, "cn.cq.besttone.app.hskp.area.start");
		drill(plain, "重庆市");
		drill(plain, "市辖区");
		tapRow((ListView) plain.get().findViewById(R.id.list), "江北区");
		// Started with the plain action, a leaf tap neither finishes nor returns a result.
		assertFalse(plain.get().isFinishing());
	}

	@Test
	public void addressAreaPickerListsTheDistrictsAndReturnsOne() throws Exception {
		// This picker lists the nine districts at once and returns the district name alone.
		Activity picker = picker(AddressAreaActivity.class, "cn.cq.besttone.app.hskp.addressarea.start.forresult").get();
		assertEquals(List.of("渝中区", "大渡口区", "江北区", "沙坪坝区", "九龙坡区", "南岸区", "北碚区", "渝北区", "巴南区"),
				listed(picker));
		tapRow((ListView) picker.findViewById(R.id.list), "南岸区");
		assertTrue(picker.isFinishing());
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals("500108", shadowOf(picker).getResultIntent().getStringExtra("AreaCode"));
		assertEquals("南岸区", shadowOf(picker).getResultIntent().getStringExtra("AreaName"));
	}

	/** The first view under root of that class. */
	private static <T extends View> T find(View root, Class<T> cls) {
		// Depth-first and pre-order, with the root itself checked first; returns null when nothing
		// under root matches.
		if (cls.isInstance(root)) {
			return cls.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Does what the user does on the map screen and waits for the address offered after it. */
	private static String offered(MapLocActivity map, Runnable action) throws Exception {
		// The latest dialog is recorded first, so the wait only ends when a different dialog
		// appears.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5));
		// Returns the dialog message and the address field joined by "|", so the two can be
		// compared in one assert.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + "|" + text(map, R.id.loc_address);
	}

	@Test
	public void mapLocatesSearchesLooksUpATapAndReturnsTheAddress() throws Exception {
		ActivityController<MapLocActivity> screen = Robolectric.buildActivity(MapLocActivity.class).setup();
		MapLocActivity map = screen.get();
		// The first location fix fills the address field without any user action.
		assertTrue(waitFor(() -> "重庆市渝中区".equals(text(map, R.id.loc_address)), 5));
		MenuBuilder menu = (MenuBuilder) find(map.getWindow().getDecorView(), ActionMenuView.class).getMenu();
		// Menu items in order: refresh, search, locate; the indexes below rely on that order.
		assertEquals("刷新 搜索 定位", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle() + " " + menu.getItem(2).getTitle());

		SearchView search = find(menu.getItem(1).getActionView(), SearchView.class);
		assertEquals("重庆市沙坪坝区|重庆市沙坪坝区", offered(map, () -> search.setQuery("沙坪坝区三峡广场", true)));
		View mapView = map.findViewById(R.id.loc_map);
		assertEquals("重庆市沙坪坝区|重庆市沙坪坝区", offered(map, () -> {
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				// A down-up pair at the map's centre counts as a tap, and looks up the same
				// district as the search.
				mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, mapView.getWidth() / 2, mapView.getHeight() / 2, 0));
			}
		}));
		// The locate action reads its position from hskp.location; the property is cleared in
		// finally.
		System.setProperty("hskp.location", "29.8060,106.3970");
		try {
			assertEquals("重庆市北碚区|重庆市北碚区", offered(map, () -> menu.performItemAction(menu.getItem(2), 0)));
		} finally {
			System.clearProperty("hskp.location");
		}
		// Refresh keeps the last located district.
		assertEquals("重庆市北碚区|重庆市北碚区", offered(map, () -> menu.performItemAction(menu.getItem(0), 0)));

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(map::isFinishing, 5));
		assertEquals(20, shadowOf(map).getResultCode());
		Intent result = shadowOf(map).getResultIntent();
		assertEquals("", result.getStringExtra("address"));
		assertEquals("重庆市", result.getStringExtra("city"));
		assertEquals("北碚区", result.getStringExtra("district"));
		// lat and lng come back as whole numbers scaled by 1E6, for example 29.806 is 29806000.
		assertEquals(29.806, result.getIntExtra("lat", 0) / 1E6, 1E-5);
		assertEquals(106.397, result.getIntExtra("lng", 0) / 1E6, 1E-5);
		screen.pause().stop().destroy();
		// Destroying the screen stops its location client.
		assertFalse(((LocationClient) ReflectionHelpers.getField(map, "locClient")).isStarted());
	}

	/** The device's address book: contacts (id, name) and their numbers, as the contacts provider answers. */
	public static class DeviceContacts extends ContentProvider {
		/**
		 * Each entry holds a contact id, display name and phone number.
		 */
		static final String[][] PEOPLE = { { "1", "王芳", "13911110001" }, { "2", "李强", "13911110002" },
				{ "3", "张伟", "13911110003" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A path starting with /data/phones is a number query; any other query lists every
			// contact with a null photo id.
			boolean phones = uri.getPath().startsWith("/data/phones");
			MatrixCursor c = new MatrixCursor(phones ? new String[] { Phone.NUMBER }
					: new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID });
			for (String[] p : PEOPLE) {
				if (!phones) {
					c.addRow(new Object[] { p[0], p[1], null });
				} else if (selection.equals(Phone.CONTACT_ID + " = " + p[0])) {
					c.addRow(new Object[] { p[2] });
				}
			}
			return c;
		}

		// @formatter:off
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		// @formatter:on
	}

	private static Contact contact(String name, String number) {
		Contact c = new Contact();
		c.name = name;
		c.value = number;
		return c;
	}

	@Test
	public void contactsListedFilteredAndTwoPicked() throws Exception {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		// Registering under the contacts authority routes the picker's queries to DeviceContacts.
		Robolectric.buildContentProvider(DeviceContacts.class).create(info);
		// The contact passed in is checked when the list opens, so row 0 starts checked and row 1
		// does not.
		ArrayList<Contact> before = new ArrayList<Contact>(List.of(contact("王芳", "13911110001")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactListMultiChoiceActivity.class)
				.putExtra("intent_key_contacts", before);
		Activity screen = Robolectric.buildActivity(ContactListMultiChoiceActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_contacts);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3, 5));
		shadowOf(list).populateItems();
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.contact_item_check)).isChecked());
		assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.contact_item_check)).isChecked());

		((EditText) screen.findViewById(R.id.edtTxt_search)).setText("1110003");
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		assertEquals("张伟", text(list.getChildAt(0), R.id.contact_item_name));
		// Checking the filtered row refills the full list, with the third row now checked.
		shadowOf(list).performItemClick(0);
		assertEquals(3, list.getCount()); // the list view was told of the refill
		shadowOf(list).populateItems();
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.contact_item_check)).isChecked());

		screen.findViewById(R.id.btn_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result lists the preselected contact first, then the newly picked one.
		assertEquals(List.of(contact("王芳", "13911110001"), contact("张伟", "13911110003")),
				shadowOf(screen).getResultIntent().getSerializableExtra("intent_key_contacts"));

		Activity again = Robolectric.buildActivity(ContactListMultiChoiceActivity.class, intent).setup().get();
		again.findViewById(R.id.btn_cancel).performClick();
		// Cancel returns RESULT_CANCELED and no data.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
		assertEquals(null, shadowOf(again).getResultIntent());
	}
}
