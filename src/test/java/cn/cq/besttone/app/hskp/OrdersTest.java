/*
 * Exercises booking, the home screen's orders tab, order detail, comments and message resend with
 * Robolectric. Orders reach the server either through the booking form hosted in CommonActivity or
 * directly through CRApplication.getService().book in placeOrder; tests then change them on the
 * server, open NewHomeActivity's orders tab and click the buttons in its rows. Results are checked
 * on the screens, in the latest toast or dialog, and in the server's stored orders found by code.
 * The orders list holds a header row before the orders and a footer after them, which ordersTab
 * and row both allow for.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.activity.CouponListActivity;
import cn.cq.besttone.app.hskp.activity.NewHomeActivity;
import cn.cq.besttone.app.hskp.activity.OnlinePaymentActivity;
import cn.cq.besttone.app.hskp.activity.OrderCommentActivity;
import cn.cq.besttone.app.hskp.activity.OrderDetailActivity;
import cn.cq.besttone.app.hskp.activity.ResendMsgActivity;
import cn.cq.besttone.app.hskp.customui.WheelView;
import cn.cq.besttone.app.hskp.fragment.BookOrderFragment;
import cn.cq.besttone.app.hskp.model.EmployeeProfile;
import cn.cq.besttone.app.hskp.model.Order;
import cn.cq.besttone.app.hskp.model.StatusInfo;
import cn.cq.besttone.app.hskp.model.UserInfo;

/** Booking, the orders tab, order detail, comment and resend, against the stand-in server. */
public class OrdersTest extends AppTest {

	/** Opens the booking form as StaffDetailFragment's 预定 does, for the first nurse offer. */
	private static CommonActivity openBooking() throws Exception {
		// Fetches a page of servants synchronously and takes the first record of its data array as
		// the staff member to book.
		JSONObject staff = CRApplication.getService().getServantList(RuntimeEnvironment.getApplication(),
				100, "", 0, 0, 1, 20, null).getRecord().getJSONArray("data").getJSONObject(0);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", new EmployeeProfile(staff, 0));
		// The fragment instance and its name travel as extras, with the staff profile in a nested
		// bundle, so CommonActivity can host the booking form.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
				.putExtra("topTitle", "预定服务").putExtra("fragment", new BookOrderFragment())
				.putExtra("fragmentName", "bookOrderFragment").putExtra("bundle", bundle);
		return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
	}

	/** An order of goods 1001 (deposit 50) for the logged-in user, booked as OrderTask books. */
	static JSONObject placeOrder(int payMode) throws Exception {
		// The booking is carried in a UserInfo whose setters hold the order's fields as book reads
		// them; payMode goes in rank, and 1 yields an online-prepay order whose row shows the pay
		// button btn_3, 0 one without it.
		UserInfo info = new UserInfo();
		info.setName("1001");
		info.setPhone("2");
		info.setToken("N");
		info.setEmail("13900000000");
		info.setAddress("李女士");
		// 86,400,000 ms is one day after now, so the appointment lies in the future.
		info.setTimestamp(System.currentTimeMillis() + 86_400_000L);
		info.setAge(32);
		info.setGender(394);
		info.setLevel(396);
		info.setAvatar("观音桥2号");
		info.setScore(50);
		info.setPoints(2);
		info.setRank(payMode);
		// The returned record includes the new order's orderCode.
		return CRApplication.getService().book(RuntimeEnvironment.getApplication(), info).getRecord();
	}

	/** The order the server stores under this code. */
	static JSONObject stored(String code) throws Exception {
		// server.orders() is read again at each step; the first order with that code is returned,
		// or null if none matches.
		for (int i = 0; i < server.orders().length(); i++) {
			if (server.orders().getJSONObject(i).getString("orderCode").equals(code)) {
				return server.orders().getJSONObject(i);
			}
		}
		return null;
	}

	static boolean orderBroadcast() {
		// Looks through every broadcast the application has sent during the test for the order
		// action.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "yjzyh.broadcast.action.order".equals(i.getAction()));
	}

	static TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	static void idle() {
		// Runs what is queued on the main looper so views reflect a dialog's button handlers
		// before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Home, tab 2: waits for the list to show the given number of orders. */
	private static ListView ordersTab(NewHomeActivity home, int rows) throws Exception {
		home.findViewById(R.id.tab_orders_ll).performClick();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// The adapter count includes the header and footer, hence minus 2; the child count must
		// exceed rows because the header is laid out as a child too.
		assertTrue(waitFor(() -> list.getAdapter().getCount() - 2 == rows && list.getChildCount() > rows, 10));
		return list;
	}

	/** The row of the i-th order (after the pull-to-refresh header). */
	private static View row(ListView list, int i) {
		// ListView children start at the first visible position, and the header takes adapter
		// position 0, so order i is at adapter position i + 1.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	private static NewHomeActivity home() {
		return Robolectric.buildActivity(NewHomeActivity.class).setup().get();
	}

	@Test
	public void bookingWithOnlinePrepayStoresTheOrderAndOpensPayment() throws Exception {
		login("13800000701");
		CommonActivity book = openBooking();
		text(book, R.id.book_order_name_et).setText("王先生");
		text(book, R.id.book_order_address_et).setText("解放碑1号");
		((Spinner) book.findViewById(R.id.user_detail_districts_sp)).setSelection(2);
		// The pay checkbox makes this an online-prepay booking, which is why submitting opens the
		// payment screen.
		book.findViewById(R.id.book_order_pay_cb).performClick();
		book.findViewById(R.id.book_order_time_btn).performClick();
		// The year wheel's index is counted from 1990, so 2099 - 1990 = 109 selects 2099; the hour
		// wheel at 10 gives 10 o'clock.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(2099 - 1990);
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(10);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The chosen time is written to the button only once the queued dialog work has run.
		idle();
		String time = text(book, R.id.book_order_time_btn).getText().toString();
		// Only year and hour are set, so the check is on the "2099-" prefix and " 10:" rather than
		// a full time.
		assertTrue(time, time.startsWith("2099-") && time.contains(" 10:"));
		book.findViewById(R.id.book_order_submit_btn).performClick();

		// Submitting finishes the form and starts payment with the order code and the deposit of
		// 50.
		Intent pay = nextStarted(book, 10);
		assertEquals(OnlinePaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(book.isFinishing());
		JSONObject order = stored(pay.getStringExtra("ordercode"));
		assertEquals(50, pay.getIntExtra("deposit", 0));
		assertEquals(time, order.getString("appointAt"));
		assertEquals(397, order.getInt("district"));
		assertEquals("王先生", order.getString("contact"));
		assertEquals("13800000701", order.getString("phone"));
		assertEquals(1, order.getInt("paystatus"));
		assertEquals("张桂芳", order.getString("serverName"));
		// Booking also sends the order broadcast, which makes the orders tab reload.
		assertTrue(orderBroadcast());
	}

	@Test
	public void bookingFormIsPrefilledFromTheUserAndRefusesEachInvalidField() throws Exception {
		server.seed("{users:[{mobile:'13800000702',userName:'周女士',district:398,address:'沙坪坝1号'}]}");
		login("13800000702");
		CommonActivity book = openBooking();
		// The name, address, phone and district are filled from the seeded user before anything is
		// typed.
		assertEquals("周女士", text(book, R.id.book_order_name_et).getText().toString());
		assertEquals("沙坪坝1号", text(book, R.id.book_order_address_et).getText().toString());
		assertEquals("13800000702", text(book, R.id.book_order_phone_num_et).getText().toString());
		assertEquals("沙坪坝区", ((StatusInfo) ((Spinner) book.findViewById(R.id.user_detail_districts_sp)).getSelectedItem()).getText());
		View submit = book.findViewById(R.id.book_order_submit_btn);
		// Each empty or invalid field is refused with its own toast, checked in the order name,
		// address, time, phone; fixing one exposes the next.
		text(book, R.id.book_order_name_et).setText("");
		submit.performClick();
		assertEquals("用户姓名不能为空", ShadowToast.getTextOfLatestToast());
		text(book, R.id.book_order_name_et).setText("王先生");
		text(book, R.id.book_order_address_et).setText("");
		submit.performClick();
		assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
		text(book, R.id.book_order_address_et).setText("解放碑1号");
		submit.performClick();
		assertEquals("预约时间必须大于当前时间", ShadowToast.getTextOfLatestToast());
		// Setting the button's label is enough to pass the time check, so the form reads the time
		// from that label.
		text(book, R.id.book_order_time_btn).setText("2099-01-01 10:00");
		text(book, R.id.book_order_phone_num_et).setText("12345");
		submit.performClick();
		assertEquals("电话号码格式错误，请填入手机号或区号-座机号", ShadowToast.getTextOfLatestToast());
		// 12345 is neither a mobile nor area code plus landline; 023-67800001 is the latter and is
		// accepted.
		text(book, R.id.book_order_phone_num_et).setText("023-67800001");
		submit.performClick();
		assertTrue(waitFor(book::isFinishing, 10));
		assertEquals("023-67800001", server.orders().getJSONObject(server.orders().length() - 1).getString("phone"));
	}

	@Test
	public void ordersTabListsTheUsersOrdersWithTheirButtons() throws Exception {
		login("13800000703");
		JSONObject online = placeOrder(1);
		placeOrder(0);
		NewHomeActivity home = home();
		ListView list = ordersTab(home, 2);
		// The online order was placed first yet sits at row 1, so the newer order is listed first.
		View first = row(list, 1);
		assertEquals("订单号：" + online.getString("orderCode"), text(first, R.id.tv_order_code).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.btn_3).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_3).getVisibility());

		first.findViewById(R.id.btn_3).performClick();
		Intent pay = nextStarted(home, 2);
		assertEquals(OnlinePaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("Y", ((Order) pay.getSerializableExtra("data")).getPaymentType());
		// Adapter position 2 is row 1 after the header.
		list.performItemClick(first, 2, first.getId());
		Intent open = nextStarted(home, 2);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		assertEquals("订单状态：已下单", text(detail, R.id.tv_order_status).getText().toString());
		detail.findViewById(R.id.order_detail_confirm_payment_btn).performClick();
		// The detail's confirm-payment button opens payment with the same payment type Y as the
		// row's button.
		assertEquals("Y", ((Order) nextStarted(detail, 2).getSerializableExtra("data")).getPaymentType());
	}

	@Test
	public void ordersTabPagesByTwentyAndReloadsOnTheOrderBroadcast() throws Exception {
		login("13800000708");
		for (int i = 0; i < 20; i++) {
			placeOrder(0);
		}
		NewHomeActivity home = home();
		home.findViewById(R.id.tab_orders_ll).performClick();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// 20 orders plus header and footer make 22; with exactly 20 orders there is no next page.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 22, 10));
		View footer = list.getAdapter().getView(21, null, list);
		assertEquals(View.GONE, footer.findViewById(R.id.next_page).getVisibility());
		String newest = placeOrder(0).getString("orderCode");
		// The broadcast reloads the tab; with 21 orders the next-page button appears and the
		// newest order is at position 1, right after the header.
		home.sendBroadcast(new Intent("yjzyh.broadcast.action.order"));
		assertTrue(waitFor(() -> footer.findViewById(R.id.next_page).getVisibility() == View.VISIBLE, 10));
		assertEquals(newest, ((Order) list.getAdapter().getItem(1)).getOrderCode());
		footer.findViewById(R.id.next_page).performClick();
		// Page two holds the single remaining order: 1 + header + footer = 3.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3, 10));
		assertEquals(View.VISIBLE, footer.findViewById(R.id.prev_page).getVisibility());
		assertEquals(View.GONE, footer.findViewById(R.id.next_page).getVisibility());
	}

	@Test
	public void cancellingAnOrderShowsItCancelled() throws Exception {
		login("13800000704");
		String code = placeOrder(0).getString("orderCode");
		NewHomeActivity home = home();
		ListView list = ordersTab(home, 1);
		row(list, 0).findViewById(R.id.btn_1).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the one that confirms the cancel.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(waitFor(() -> row(list, 0).findViewById(R.id.btn_1).getVisibility() == View.GONE, 10));
		// Status 4 is what the server stores for a cancelled order.
		assertEquals(4, stored(code).getInt("status"));
	}

	@Test
	public void orderDetailShowsCommentReplyCouponsAndTakesAComplaint() throws Exception {
		login("13800000705");
		String code = placeOrder(1).getString("orderCode");
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		// Paying the deposit of 50 with coupon 88880001 is what makes the detail show 50元(电子券) and
		// the coupon list show that coupon.
		assertTrue(CRApplication.getService().payOrder(ctx, code, "coupon", "88880001,", 1, "Y", "", "50").getSuccess());
		// Status 3 shows as 已完成 and allows the comment submitted next.
		server.setOrderStatus(code, 3);
		assertTrue(CRApplication.getService().submitOrderComment(ctx, stored(code).getLong("id"), "很细心", 3, 2, 3).getSuccess());
		server.setOrderReply(code, "感谢好评");
		Intent intent = new Intent(ctx, OrderDetailActivity.class).putExtra("data", new Order(stored(code)));
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		assertEquals("订  单  号：" + code, text(detail, R.id.tv_order_code).getText().toString());
		assertEquals("订单状态：已完成", text(detail, R.id.tv_order_status).getText().toString());
		assertEquals("预付金额：50元(电子券)", text(detail, R.id.tv_order_prepay).getText().toString());
		// The reply is fetched after the screen opens, so the test waits for it.
		assertTrue(waitFor(() -> "感谢好评".equals(text(detail, R.id.tv_order_comment_replay).getText().toString()), 10));
		assertEquals("很细心", text(detail, R.id.tv_order_comment_content).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_order_comment).getVisibility());

		detail.findViewById(R.id.btn_coupon).performClick();
		Intent coupons = nextStarted(detail, 2);
		CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, coupons).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.listView);
		assertTrue(waitFor(() -> listView.getChildCount() == 1, 10));
		assertEquals("88880001", text(listView.getChildAt(0), R.id.title).getText().toString());
		assertEquals("50元", text(listView.getChildAt(0), R.id.content).getText().toString());

		detail.findViewById(R.id.order_detail_complain_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(waitFor(() -> "您的投诉已经接受，我们将尽快处理。".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 10));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The complaint handling runs through queued work, so the looper is idled before the
		// button is checked.
		idle();
		assertFalse(detail.findViewById(R.id.order_detail_complain_btn).isClickable());
		assertEquals(1, stored(code).getInt("isComplaint"));
	}

	@Test
	public void commentingACompletedOrderShowsItCommented() throws Exception {
		login("13800000706");
		String code = placeOrder(0).getString("orderCode");
		server.setOrderStatus(code, 3);
		NewHomeActivity home = home();
		ListView list = ordersTab(home, 1);
		row(list, 0).findViewById(R.id.btn_2).performClick();
		// The comment screen is started for a result, so the intent is taken from the for-result
		// queue.
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		OrderCommentActivity comment = Robolectric.buildActivity(OrderCommentActivity.class, intent).setup().get();
		for (int group : new int[] { R.id.layout_immediacy, R.id.layout_attitude, R.id.layout_quality }) {
			comment.findViewById(group).findViewWithTag("3").performClick();
		}
		// Clicked after the attitude group's "3", this "-1" tag is what the server stores as
		// serviceAttitude 2.
		comment.findViewById(R.id.layout_attitude).findViewWithTag("-1").performClick();
		text(comment, R.id.et_content).setText("准时到达");
		comment.findViewById(R.id.btn_save).performClick();
		assertTrue(waitFor(comment::isFinishing, 10));
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		// Passing RESULT_OK back to the home screen is what makes the row refresh and hide its
		// comment button.
		shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> row(list, 0).findViewById(R.id.btn_2).getVisibility() == View.GONE, 10));
		JSONObject rating = CRApplication.getService().getOrderComment(home, stored(code).getLong("id")).getRecord();
		assertEquals(2, rating.getInt("serviceAttitude"));
		assertEquals("准时到达", rating.getString("comments"));
	}

	@Test
	public void resendingThePaymentMessageReachesTheAddedPhones() throws Exception {
		login("13800000707");
		String code = placeOrder(0).getString("orderCode");
		server.updateOrder(code, 3, null, 10, null);
		NewHomeActivity home = home();
		ListView list = ordersTab(home, 1);
		row(list, 0).findViewById(R.id.btn_5).performClick();
		ResendMsgActivity resend = Robolectric.buildActivity(ResendMsgActivity.class, nextStarted(home, 2)).setup().get();
		text(resend, R.id.resend_msg_aty_phone_edt).setText("13911112222");
		// The add button keeps the first number; the second stays typed in the field and is still
		// sent on confirm, so each phone gets one message.
		resend.findViewById(R.id.resend_msg_aty_add_ib).performClick();
		text(resend, R.id.resend_msg_aty_phone_edt).setText("023-6780000");
		resend.findViewById(R.id.resend_msg_aty_confirm_btn).performClick();
		assertTrue(waitFor(resend::isFinishing, 10));
		assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.outbox("13911112222").size());
		assertEquals(1, server.outbox("023-6780000").size());
	}

	/**
	 * Same cast as the Activity overload, but searches under a list row or other view.
	 */
	private static TextView text(View v, int id) {
		return (TextView) v.findViewById(id);
	}
}
