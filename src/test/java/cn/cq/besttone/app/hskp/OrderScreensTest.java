/*
 * Drives the app's order flow through Robolectric: each test logs an account in, builds
 * OrderConfirmActivity or OrderActivity from an intent, clicks its views, then checks the screen,
 * the latest toast and what the server stored. Robolectric never launches the screens a screen
 * starts, so open takes the next started intent and builds that activity, and answer hands a
 * finished screen's result back to its starter. A chain such as order → filter → detail must
 * therefore be answered in reverse, detail first. Server replies arrive later, so every assertion
 * on them goes through waitFor, and the shared server field is read back to see what a screen
 * sent.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cq.besttone.app.hskp.activity.BusinessDetailActivity;
import cn.cq.besttone.app.hskp.activity.BusinessFilterByAreaActivity;
import cn.cq.besttone.app.hskp.activity.MainActivity;
import cn.cq.besttone.app.hskp.activity.OrderActivity;
import cn.cq.besttone.app.hskp.activity.OrderConfirmActivity;
import cn.cq.besttone.app.hskp.activity.OrderConfirmAddressSetActivity;
import cn.cq.besttone.app.hskp.activity.OrderConfirmPhoneSetActivity;
import cn.cq.besttone.app.hskp.activity.OrderExComputerRepairActivity;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.dao.AddressDao;
import cn.cq.besttone.app.hskp.database.model.AddressModel;
import cn.cq.besttone.app.hskp.database.model.UserInfo;
import cn.cq.besttone.app.hskp.net.request.impl.AddUserAddressRequest;
import cn.cq.besttone.app.hskp.net.request.impl.GetUserRequest;
import cn.cq.besttone.app.hskp.net.request.impl.OrderRequest;
import cn.cq.besttone.app.hskp.net.response.OrderResponse;
import cn.cq.besttone.app.hskp.net.response.handler.AddUserAddressResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.ConfirmCallback;
import cn.cq.besttone.app.hskp.net.response.handler.GetUserResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.SetUserResponseHandler;
import cn.cq.besttone.app.hskp.util.PasswordEncoder;

/** The other version's order screens: placing an order, its extras, phone and address, the order screen. */
public class OrderScreensTest extends AppTest {

	/** The order screen as a business screen opens it: a business and one of its services. */
	private static Intent confirm(int businessCode, String businessName, String industryCode, String industryName) {
		// These four extras are what OrderConfirmActivity reads; a businessCode of 0 with a null
		// name is how a test gets the 任意商家 label shown for an unchosen business.
		return new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
				.putExtra("businessCode", businessCode).putExtra("businessName", businessName)
				.putExtra("industryCode", industryCode).putExtra("industryName", industryName);
	}

	/**
	 * The cast is unchecked, so id must name a TextView or a subclass; the text is turned into a
	 * String so equals comparisons work.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Starts the screen the activity started, as Android would. */
	private static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
		// Checking the component before building it turns a click that opened the wrong screen
		// into a clear failure instead of a cast or layout error later.
		Intent started = nextStarted(from, 5);
		assertNotNull(started);
		assertEquals(type.getName(), started.getComponent().getClassName());
		// setup runs create, start and resume, so the returned screen is visible and has already
		// issued its first requests.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Hands the result the finished screen set to the screen that started it. */
	private static void answer(Activity from, Activity to) throws Exception {
		// The result code and intent are only final once the screen finishes, so the hand-back
		// waits for that first.
		assertTrue(waitFor(from::isFinishing, 10));
		// The starter's own for-result intent is passed back so receiveResult matches the request
		// code that screen used when it started the other one.
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
				shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void orderConfirmShowsTheBusinessServiceAndTheAccountsPhone() throws Exception {
		login("13800000301");
		OrderConfirmActivity screen = Robolectric.buildActivity(OrderConfirmActivity.class,
				confirm(1, "重庆安家家政服务有限公司", "0113", "日常保洁")).setup().get();
		assertEquals("重庆安家家政服务有限公司", text(screen, R.id.tv_business_name));
		assertEquals("日常保洁", text(screen, R.id.tv_industry_name));
		// The phone shown is the logged-in account's mobile, and the address starts empty because
		// nothing is saved locally for this account.
		assertEquals("13800000301", text(screen, R.id.tv_phone));
		assertEquals("", text(screen, R.id.tv_address));
		for (int id : new int[] { R.id.business_select_layout, R.id.order_ex_layout, R.id.phone_set_layout,
				R.id.address_set_layout, R.id.btn_submit, R.id.btn_cancel }) {
			assertTrue(screen.findViewById(id).isShown());
		}
		// The service-type radio group stays hidden here; it only appears for the combined service
		// 0299 used in the extras test.
		assertEquals(View.GONE, screen.findViewById(R.id.radio_options).getVisibility());
		assertEquals("确认下单", screen.getSupportActionBar().getTitle());

		// a service without an extras form opens none
		OrderConfirmActivity plain = Robolectric.buildActivity(OrderConfirmActivity.class,
				confirm(1, "重庆安家家政服务有限公司", "0101", "家庭保洁")).setup().get();
		plain.findViewById(R.id.order_ex_layout).performClick();
		assertNull(shadowOf(plain).getNextStartedActivity());
	}

	@Test
	public void aBusinessIsPickedThroughTheFilterScreen() throws Exception {
		login("13800000302");
		OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class,
				confirm(0, null, "0202", "家电维修")).setup().get();
		// Business code 0 with no name yields the any-business label rather than an empty field.
		assertEquals("任意商家", text(order, R.id.tv_business_name));
		order.findViewById(R.id.business_select_layout).performClick();
		BusinessFilterByAreaActivity filter = open(order, BusinessFilterByAreaActivity.class);
		ListView list = (ListView) filter.findViewById(R.id.filter_list);
		// The filter list fills from a server reply, so the test waits until it holds exactly the
		// one business offering 0202 before clicking row 0.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10));
		list.performItemClick(list.getChildAt(0), 0, 0);
		BusinessDetailActivity detail = open(filter, BusinessDetailActivity.class);
		assertTrue(waitFor(() -> text(detail, R.id.name).equals("山城师傅家电维修部"), 10));
		assertEquals("预约服务", text(detail, R.id.orderButton));
		// The detail's order button finishes it with a result; passing that to the filter, and the
		// filter's result to the order screen, is what carries the chosen business back.
		detail.findViewById(R.id.orderButton).performClick();
		answer(detail, filter);
		answer(filter, order);
		assertEquals("山城师傅家电维修部", text(order, R.id.tv_business_name));
		// Only the business changes; the service passed in through confirm stays as it was.
		assertEquals("家电维修", text(order, R.id.tv_industry_name));
	}

	/** The texts the views under root show. */
	private static String shown(View root) {
		// Depth-first walk, parent before children, appending each shown TextView's text and a
		// '|', so a label followed by its value reads as "是否住家|住家|" and a test can look for a pair
		// in order.
		StringBuilder b = new StringBuilder();
		// isShown also needs every ancestor visible, so texts under a hidden parent are left out
		// even though the walk still descends into it.
		if (root.isShown() && root instanceof TextView) {
			b.append(((TextView) root).getText()).append('|');
		}
		// A TextView is not a ViewGroup, so the recursion stops at leaves.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				b.append(shown(((ViewGroup) root).getChildAt(i)));
			}
		}
		return b.toString();
	}

	@Test
	public void anOrderIsSubmittedAndShowsInTheOrderTab() throws Exception {
		login("13800000303");
		AddressModel saved = new AddressModel();
		saved.id = "1";
		saved.address = "重庆市沙坪坝区天星桥1号";
		saved.areaCode = "500106";
		// Saving this address locally before the screen opens makes it the one shown, and its
		// areaCode 500106 is what the order sends as area.
		new AddressDao().saveAll(new AddressModel[] { saved });
		// The main screen is built before the order is submitted so it is already running when the
		// new order is stored; its view tree is then searched for the guid.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class,
				confirm(3, "山城师傅家电维修部", "0202", "家电维修")).setup().get();
		assertEquals("重庆市沙坪坝区天星桥1号", text(order, R.id.tv_address));
		order.findViewById(R.id.btn_submit).performClick();
		// A successful submit finishes the screen, and the server's last stored order is the one
		// just sent.
		assertTrue(waitFor(order::isFinishing, 10));
		JSONArray orders = server.otherOrders();
		JSONObject stored = orders.getJSONObject(orders.length() - 1);
		assertEquals("0202", stored.getString("industryCode"));
		// 3 is the businessCode given to confirm, sent as fixedBusinessCode.
		assertEquals(3, stored.getInt("fixedBusinessCode"));
		assertEquals("500106", stored.getString("area"));
		assertEquals("13800000303", stored.getString("phone"));
		String code = stored.getString("guid");
		assertTrue(waitFor(() -> shown(main.getWindow().getDecorView()).contains(code), 10));

		// a business that does not offer the service refuses the order
		OrderConfirmActivity refused = Robolectric.buildActivity(OrderConfirmActivity.class,
				confirm(1, "重庆安家家政服务有限公司", "0202", "家电维修")).setup().get();
		refused.findViewById(R.id.btn_submit).performClick();
		// A refused submit does not finish the screen; it re-enables the submit button, so that is
		// what the test waits for.
		assertTrue(waitFor(() -> refused.findViewById(R.id.btn_submit).isEnabled(), 10));
		assertEquals("该商家不提供此项服务，请选择其他商家", ShadowToast.getTextOfLatestToast());
		// The stored count matches the one read before this attempt, so the refused order was
		// never added.
		assertEquals(orders.length(), server.otherOrders().length());
	}

	@Test
	public void theComputerOrAppliancePicksTheExtrasFormWhoseListComesBack() throws Exception {
		login("13800000304");
		OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class,
				confirm(3, "山城师傅家电维修部", "0299", "电脑/家电维修")).setup().get();
		// Service 0299 shows this radio group, whose choice decides which extras form the extras
		// row opens.
		RadioGroup options = (RadioGroup) order.findViewById(R.id.radio_options);
		assertEquals(View.VISIBLE, options.getVisibility());
		order.findViewById(R.id.order_ex_layout).performClick();
		// With no choice made, the extras row only toasts and starts nothing.
		assertEquals("请先选择服务类型", ShadowToast.getTextOfLatestToast());
		((RadioButton) options.getChildAt(0)).setChecked(true);
		order.findViewById(R.id.order_ex_layout).performClick();
		OrderExComputerRepairActivity form = open(order, OrderExComputerRepairActivity.class);
		assertEquals("电脑维修", form.getSupportActionBar().getTitle());
		((RadioButton) form.findViewById(R.id.order_exergoncy_type_radio2)).setChecked(true);
		((EditText) form.findViewById(R.id.order_computer_edittext1)).setText("开不了机");
		((EditText) form.findViewById(R.id.order_computer_edittext3)).setText("下午来");
		// The form's button finishes it with RESULT_OK and the extras as a JSON string under
		// key_order_ex_list.
		form.findViewById(R.id.order_exergoncy_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// radio2 becomes value "2" under typeId 301 and the first text becomes typeId 302 with
		// sort 2; the third text is not in this list, yet the reopened form below still shows it.
		JSONArray list = new JSONArray(shadowOf(form).getResultIntent().getStringExtra("key_order_ex_list"));
		assertEquals("[{\"typeId\":\"301\",\"value\":\"2\",\"sort\":1},{\"typeId\":\"302\",\"value\":\"开不了机\",\"sort\":2}]",
				list.toString());
		// Handing the result back lets the order screen keep the extras and pass them to the form
		// when it is opened again.
		answer(form, order);

		// opened again, the form shows what came back
		order.findViewById(R.id.order_ex_layout).performClick();
		OrderExComputerRepairActivity again = open(order, OrderExComputerRepairActivity.class);
		assertTrue(((RadioButton) again.findViewById(R.id.order_exergoncy_type_radio2)).isChecked());
		assertEquals("开不了机", text(again, R.id.order_computer_edittext1));
		assertEquals("下午来", text(again, R.id.order_computer_edittext3));
	}

	@Test
	public void aNewAddressIsAddedOnTheServerAndComesBackWithItsDistrict() throws Exception {
		login("13800000305");
		OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class,
				confirm(1, "重庆安家家政服务有限公司", "0113", "日常保洁")).setup().get();
		order.findViewById(R.id.address_set_layout).performClick();
		OrderConfirmAddressSetActivity screen = open(order, OrderConfirmAddressSetActivity.class);
		// Robolectric does not launch the area picker, so the test takes the intent it started and
		// supplies its reply itself with result code 1 and the province, area and code extras.
		screen.findViewById(R.id.account_addressedit_textview_area).performClick();
		Intent area = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("cn.cq.besttone.app.hskp.addressarea.start.forresult", area.getAction());
		shadowOf(screen).receiveResult(area, 1, new Intent().putExtra("ProvinceName", "重庆市")
				.putExtra("AreaName", "江北区").putExtra("AreaCode", "500105"));
		((EditText) screen.findViewById(R.id.account_addressedit_edittext)).setText("观音桥1号");
		// The full address is province, then area, then the typed street: 重庆市 + 江北区 + 观音桥1号.
		assertEquals("重庆市江北区观音桥1号", text(screen, R.id.account_address_text));
		screen.findViewById(R.id.account_addressedit_button2).performClick();
		// the screen waits behind a dialog the user cannot dismiss, so a second tap sends nothing
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		answer(screen, order);
		assertEquals("重庆市江北区观音桥1号", text(order, R.id.tv_address));
		// Besides showing it, the order screen's flow saved the address locally with the picked
		// area code 500105.
		assertEquals("500105", new AddressDao().getLatest().areaCode);

		// the saved address is a row next time; the server keeps five at most
		UserInfo user = BaseApplication.getAppConfig().getUserManager().getUserInfo();
		// Four more addresses sent straight to the server make five with the one just added, which
		// is the limit the refusal below relies on.
		for (int i = 0; i < 4; i++) {
			AddUserAddressResponseHandler added = new AddUserAddressResponseHandler();
			new AddUserAddressRequest().setUserId(user.userId).setToken(user.token).setAddress("地址" + i)
					.setAreaCode("500103").send(order, added);
			// Each request is waited for before the next, so the five are stored one after
			// another.
			assertTrue(waitFor(() -> added.getResponse() != null, 10));
		}
		order.findViewById(R.id.address_set_layout).performClick();
		OrderConfirmAddressSetActivity full = open(order, OrderConfirmAddressSetActivity.class);
		ViewGroup rows = (ViewGroup) full.findViewById(R.id.account_addresses);
		// Row 0 holds the address saved first.
		assertEquals("重庆市江北区观音桥1号", ((TextView) rows.getChildAt(0)).getText().toString());
		// This reply carries no ProvinceName, only area name and code.
		shadowOf(full).receiveResult(clickForResult(full, R.id.account_addressedit_textview_area), 1,
				new Intent().putExtra("AreaName", "渝中区").putExtra("AreaCode", "500103"));
		((EditText) full.findViewById(R.id.account_addressedit_edittext)).setText("解放碑2号");
		full.findViewById(R.id.account_addressedit_button2).performClick();
		// The refused sixth address still finishes the screen; the limit shows only as the toast.
		assertTrue(waitFor(full::isFinishing, 10));
		assertEquals("地址数已达上限，请先删除不用的地址", ShadowToast.getTextOfLatestToast());
		// Only the earlier address is kept locally: the four added by request and the refused one
		// are not saved in AddressDao.
		assertEquals(1, new AddressDao().getAll().size());
	}

	/** Clicks a view that starts a screen for a result; the intent it started. */
	private static Intent clickForResult(Activity screen, int id) {
		// Returns the intent the click queued; callers answer it with receiveResult, since nothing
		// else will.
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	@Test
	public void aNewPhoneIsSentWithTheProfileAndSaved() throws Exception {
		login("13800000306");
		OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class,
				confirm(1, "重庆安家家政服务有限公司", "0113", "日常保洁")).setup().get();
		order.findViewById(R.id.phone_set_layout).performClick();
		OrderConfirmPhoneSetActivity screen = open(order, OrderConfirmPhoneSetActivity.class);
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.account_phones);
		// Row 0 is the account's own mobile.
		assertEquals("13800000306", ((TextView) rows.getChildAt(0)).getText().toString());
		((EditText) screen.findViewById(R.id.account_phoneedit_edittext)).setText("023-63811111");
		// Sending the new number goes through the server, and the order screen shows it only after
		// answer passes the result back.
		screen.findViewById(R.id.account_phoneedit_button2).performClick();
		answer(screen, order);
		assertEquals("023-63811111", text(order, R.id.tv_phone));
		assertEquals("电话已保存", ShadowToast.getTextOfLatestToast());

		// the numbers are the account's now: a saved one is chosen without a request
		order.findViewById(R.id.phone_set_layout).performClick();
		OrderConfirmPhoneSetActivity again = open(order, OrderConfirmPhoneSetActivity.class);
		rows = (ViewGroup) again.findViewById(R.id.account_phones);
		// Two rows now: the account's mobile and the number just saved.
		assertEquals(2, rows.getChildCount());
		rows.getChildAt(0).performClick();
		again.findViewById(R.id.account_phoneedit_button2).performClick();
		// The result code 300 is read right after the click with no wait, so picking a saved
		// number answers at once.
		assertEquals(300, shadowOf(again).getResultCode());
		assertEquals("13800000306", shadowOf(again).getResultIntent().getStringExtra("phone"));
	}

	@Test
	public void aPhoneUpdateThatFailedIsSentOnceWhenConfirmedAgain() throws Exception {
		login("13800000311");
		// The seeded password lets the test fetch this user through GetUserRequest at the end to
		// count the phones.
		server.seed("{users:[{mobile:'13800000311',password:'123456'}]}");
		OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class,
				confirm(1, "重庆安家家政服务有限公司", "0113", "日常保洁")).setup().get();
		order.findViewById(R.id.phone_set_layout).performClick();
		OrderConfirmPhoneSetActivity screen = open(order, OrderConfirmPhoneSetActivity.class);
		((EditText) screen.findViewById(R.id.account_phoneedit_edittext)).setText("023-63822222");
		// Pointing the server address at port 1 on the local host makes the send fail to connect;
		// finally puts the origin back so the rest of this test and later tests reach the server.
		System.setProperty("hskp.server", "http://127.0.0.1:1");
		try {
			screen.findViewById(R.id.account_phoneedit_button2).performClick();
			assertTrue(waitFor(() -> "服务暂不可用，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 10));
		} finally {
			System.setProperty("hskp.server", server.origin());
		}
		// a reply that saved nothing ends the wait as well
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog is shown again so its dismissal by the unsaved reply can be
		// observed.
		progress.show();
		SetUserResponseHandler unsaved = new SetUserResponseHandler();
		// The screen is the handler's listener, so the reply below acts on the same screen the
		// test clicked.
		unsaved.setListener(screen);
		unsaved.handle(new JSONObject("{success:true,record:{success:false}}"), null);
		assertTrue(waitFor(() -> !progress.isShowing(), 2));
		// This second tap reaches the server, which saves the number and lets the screen finish.
		screen.findViewById(R.id.account_phoneedit_button2).performClick();
		assertTrue(waitFor(screen::isFinishing, 10));
		GetUserResponseHandler info = new GetUserResponseHandler();
		new GetUserRequest().setUserId(Integer.parseInt(server.userId("13800000311")))
				.setPassword(PasswordEncoder.encode("123456")).send(order, info);
		assertTrue(waitFor(() -> info.getResponse() != null, 10));
		// Two phones, the mobile and the new number, so neither the failed send nor the unsaved
		// reply added a copy.
		assertEquals(2, info.getResponse().user.phones.length);
	}

	/** The order of that guid as the server stored it. */
	private static JSONObject stored(String guid) throws Exception {
		// Linear search of the stored orders; the first with that guid is returned, or null if
		// none matches.
		JSONArray orders = server.otherOrders();
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getJSONObject(i).getString("guid").equals(guid)) {
				return orders.getJSONObject(i);
			}
		}
		return null;
	}

	/** Places an order as the order screen does; its guid. */
	private static String place(int businessCode, String industryCode, String exList) throws Exception {
		// Builds the request by hand with the logged-in user's data, sends it from the application
		// context and returns the orderId of the reply, which the tests use as the guid.
		UserInfo user = BaseApplication.getAppConfig().getUserManager().getUserInfo();
		ConfirmCallback placed = new ConfirmCallback();
		new OrderRequest().setUser(user.userId).setUser(user.account).setArea("500103").setAddress("重庆市渝中区民族路1号")
				.setPhone(user.mobile).setBusinessCode(businessCode).setIndustryCode(industryCode).setLeaveComments("请带工具")
				.setOrderExList(exList).send(RuntimeEnvironment.getApplication(), placed);
		// The reply arrives through the callback later, so the test waits until it is set.
		assertTrue(waitFor(() -> placed.getResponse() != null, 10));
		return placed.getResponse().orderId;
	}

	private static OrderActivity openOrder(String guid) throws Exception {
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("guid_key", guid)).setup().get();
		// Waits until the industry name fills in or the screen finishes, so callers can check both
		// an order that loads and one that closes the screen.
		assertTrue(waitFor(() -> text(screen, R.id.order_industry_name).length() > 0 || screen.isFinishing(), 10));
		return screen;
	}

	@Test
	public void anOrderOpensFromTheOrderTabAndIsRated() throws Exception {
		login("13800000307");
		// The extras entry typeId 203 with value 1 is what the detail shows below as the pair
		// 是否住家|住家|.
		String guid = place(2, "0103", "[{\"typeId\":\"203\",\"value\":\"1\",\"sort\":3}]");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		ListView list = (ListView) main.findViewById(android.R.id.list);
		assertTrue(waitFor(() -> shown(list).contains(guid), 10));
		// Position 1 opens the placed order, as the guid extra checked next confirms.
		list.performItemClick(null, 1, 0);
		Intent opened = nextStarted(main, 5);
		assertEquals(guid, opened.getStringExtra("guid_key"));
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, opened).setup().get();
		assertTrue(waitFor(() -> text(screen, R.id.order_industry_name).equals("保姆"), 10));
		assertEquals("渝州康护护理服务中心", text(screen, R.id.order_business_name));
		assertEquals("重庆市渝中区民族路1号", text(screen, R.id.order_address));
		assertEquals("请带工具", text(screen, R.id.order_demand));
		assertTrue(shown(screen.findViewById(R.id.order_exinfo_layout)).contains("是否住家|住家|"));
		assertTrue(screen.findViewById(R.id.btn_cancel).isShown());
		assertFalse(screen.findViewById(R.id.btn_rate).isShown());

		// the business's one number is offered to dial
		screen.findViewById(R.id.order_phone_layout).performClick();
		// Confirming the dialog starts a dial intent with the business's number.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent dial = nextStarted(screen, 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:023-67800002", dial.getDataString());
		screen.findViewById(R.id.order_business_layout).performClick();
		Intent business = nextStarted(screen, 1);
		// The business screen is opened with the order's business code 2 and display mode 1.
		assertEquals(2, business.getIntExtra("BusinessCode", 0));
		assertEquals(1, business.getIntExtra("BusinessDisplayMode", 0));

		// served, it is rated; then it shows its evaluation and may be ordered again
		server.updateOtherOrder(guid, 3, 2);
		OrderActivity served = openOrder(guid);
		assertFalse(served.findViewById(R.id.btn_cancel).isShown());
		served.findViewById(R.id.btn_rate).performClick();
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) rating.findViewById(R.id.radioNormal)).setChecked(true);
		((RatingBar) rating.findViewById(R.id.service_rating_bar)).setRating(4);
		((EditText) rating.findViewById(R.id.comment_et)).setText("很细心");
		rating.findViewById(R.id.evaluate_submit).performClick();
		// Submitting the rating finishes the screen; reopening it shows the stored comment in
		// btn_txt.
		assertTrue(waitFor(served::isFinishing, 10));
		OrderActivity rated = openOrder(guid);
		assertTrue(waitFor(() -> text(rated, R.id.btn_txt).equals("很细心"), 10));
		// On a rated order this view opens the evaluation dialog filled with the stored answers.
		rated.findViewById(R.id.order_callphone).performClick();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((RadioButton) shown.findViewById(R.id.radioNormal)).isChecked());
		assertEquals(4f, ((RatingBar) shown.findViewById(R.id.service_rating_bar)).getRating(), 0f);
		// The speed rating of 3 was not set in the dialog by this test, so it is the value the
		// server returns for it.
		assertEquals(3f, ((RatingBar) shown.findViewById(R.id.sendSpeed_rating_bar)).getRating(), 0f);
		shown.findViewById(R.id.evaluate_cancel).performClick();
		// Ordering again starts OrderConfirmActivity with the same business and service as the
		// rated order.
		rated.findViewById(R.id.btn_order).performClick();
		Intent again = nextStarted(rated, 1);
		assertEquals(OrderConfirmActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(2, again.getIntExtra("businessCode", 0));
		assertEquals("0103", again.getStringExtra("industryCode"));
	}

	@Test
	public void anOrderIsCancelledBackToTheOrderTabUnlessItChanged() throws Exception {
		// logged out, an evaluated order passed in sends the user to the main screen
		OrderResponse evaluated = new OrderResponse();
		evaluated.guid = "G1";
		evaluated.status = 6;
		OrderActivity loggedOut = Robolectric.buildActivity(OrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("order", evaluated)).setup().get();
		// isFinishing is checked with no wait, so the screen gives up during setup, before any
		// request.
		assertTrue(loggedOut.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted(loggedOut, 1).getComponent().getClassName());

		login("13800000308");
		// Two orders: one is cancelled normally, the other is changed on the server after it has
		// opened.
		String guid = place(3, "0116", null);
		String taken = place(3, "0116", null);
		// An existing main screen is built so the cancel can return to it instead of starting a
		// new one.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		OrderActivity screen = openOrder(guid);
		screen.findViewById(R.id.btn_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(screen::isFinishing, 10));
		assertEquals("订单已撤销", ShadowToast.getTextOfLatestToast());
		// Status 4 is what the server stores for a cancelled order.
		assertEquals(4, stored(guid).getInt("status"));
		assertFalse(main.isFinishing());
		// The main screen stays open and is moved to pager page 1, the order tab.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

		// served meanwhile, the order is no longer cancelled
		OrderActivity late = openOrder(taken);
		// The order changes on the server after the screen loaded it, so the screen still offers
		// cancel and the server's reply refuses it.
		server.updateOtherOrder(taken, 3, 3);
		late.findViewById(R.id.btn_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> "订单状态已变化，请刷新后再试".equals(ShadowToast.getTextOfLatestToast()), 10));
		// The server kept the status set by updateOtherOrder, so the refused cancel changed
		// nothing.
		assertEquals(3, stored(taken).getInt("status"));

		// an order that is not the user's does not open
		OrderActivity unknown = openOrder("nope");
		assertTrue(unknown.isFinishing());
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOrderOpenedAloneIsCancelledToANewMainScreen() throws Exception {
		login("13800000309");
		OrderActivity screen = openOrder(place(0, "0116", null));
		// no business has taken it yet
		assertEquals("暂无", text(screen, R.id.order_business_name));
		screen.findViewById(R.id.btn_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(screen::isFinishing, 10));
		// With no main screen built in this test, cancelling starts a new MainActivity.
		assertEquals(MainActivity.class.getName(), nextStarted(screen, 1).getComponent().getClassName());
	}

	@Test
	public void anEvaluatedOrdersRowWaitsForItsEvaluation() throws Exception {
		login("13800000310");
		OrderResponse evaluated = new OrderResponse();
		evaluated.guid = "G2";
		evaluated.status = 6;
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("order", evaluated)).create().get();
		screen.findViewById(R.id.order_callphone).performClick();
		// The click shows a progress dialog while it waits for the order.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		// then the order (one the server does not have) loads and closes the screen
		assertTrue(waitFor(screen::isFinishing, 10));
	}
}
