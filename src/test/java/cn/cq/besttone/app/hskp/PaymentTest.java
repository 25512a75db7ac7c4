/*
 * Drives the online payment activity under Robolectric against the test server and checks both the
 * screen and the order record the server keeps. Most tests call openPayment, which logs in and
 * books an order through book (recording its code), then opens the payment screen with that order.
 * Each test then pays or fails through one route: vouchers, the offline box, the member card or
 * the external pay plugin. After each attempt it reads stored(code) to see paystatus and
 * paychannel. Tests that seed the server always reset it in finally, so later tests see the
 * default data.
 */
package cn.cq.besttone.app.hskp;

import static cn.cq.besttone.app.hskp.OrdersTest.orderBroadcast;
import static cn.cq.besttone.app.hskp.OrdersTest.placeOrder;
import static cn.cq.besttone.app.hskp.OrdersTest.stored;
import static cn.cq.besttone.app.hskp.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cq.besttone.app.hskp.activity.OnlinePaymentActivity;
import cn.cq.besttone.app.hskp.model.CouponBatch;
import cn.cq.besttone.app.hskp.model.Order;

/** The payment screen: member-card balance, vouchers, offline, member card and Bestpay. */
public class PaymentTest extends AppTest {
	/**
	 * Set by book and read afterwards by stored(code), so book must run before any check on the
	 * stored order.
	 */
	private String code;

	/** Logs in, books goods 1001 (deposit 50) to prepay online and opens its payment as the list does. */
	private OnlinePaymentActivity openPayment(String mobile) throws Exception {
		// Wraps the booked record in an Order and sets its payment type to "Y", so the screen
		// opens the way the order list would open it.
		Order order = new Order(book(mobile));
		order.setPaymentType("Y");
		// The screen reads the order from the "data" extra; open copies this extra into its own
		// explicit intent.
		return open(new Intent().putExtra("data", order));
	}

	/**
	 * Logs in first so placeOrder books under that account. It keeps the order code for later
	 * checks and returns the full record for openPayment.
	 */
	private JSONObject book(String mobile) throws Exception {
		login(mobile);
		JSONObject record = placeOrder(1);
		code = record.getString("orderCode");
		return record;
	}

	private static OnlinePaymentActivity open(Intent extras) {
		// putExtras copies every extra of the given intent onto one that targets
		// OnlinePaymentActivity, so callers can pass bare extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlinePaymentActivity.class).putExtras(extras);
		return Robolectric.buildActivity(OnlinePaymentActivity.class, intent).setup().get();
	}

	private static boolean toasted(String text) {
		// Comparing in this order stays false while no toast exists yet, which lets waitFor poll
		// it from the start.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vouchersCoveringTheDepositPayTheOrder() throws Exception {
		// Books without opening, because this test opens the screen with deposit and ordercode
		// extras instead of an Order.
		book("13800000751");
		// as OrderTask opens it after a booking
		OnlinePaymentActivity pay = open(new Intent().putExtra("deposit", 50).putExtra("ordercode", code));
		// The balance label is filled after a server reply, so the test waits until it shows the
		// deposit of 50 and a zero balance.
		assertTrue(waitFor(() -> text(pay, R.id.online_payment_aty_vip_pay_tv).getText().toString()
				.equals("会员卡支付 50元\n余额 0.0元"), 10));
		// A three-digit number is rejected with a toast at once, before any row is added.
		text(pay, R.id.online_payment_aty_phone_edt).setText("139");
		pay.findViewById(R.id.online_payment_aty_add_phone_ib).performClick();
		assertEquals("手机号输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
		text(pay, R.id.online_payment_aty_phone_edt).setText("13922223333");
		pay.findViewById(R.id.online_payment_aty_add_phone_ib).performClick();
		// Only the valid number adds a row, so the phone list ends with one child.
		assertEquals(1, ((LinearLayout) pay.findViewById(R.id.online_payment_aty_phone_ll)).getChildCount());

		text(pay, R.id.online_payment_aty_edt_et).setText("88880001");
		pay.findViewById(R.id.online_payment_aty_add_ib).performClick();
		View couponPay = pay.findViewById(R.id.online_payment_coupons_pay_btn);
		// The voucher pay button shows only once the voucher is accepted, and it covers the
		// deposit of 50.
		assertTrue(waitFor(() -> couponPay.getVisibility() == View.VISIBLE, 10));
		couponPay.performClick();
		assertTrue(waitFor(pay::isFinishing, 10));
		assertTrue(orderBroadcast());
		// paystatus 10 and channel "coupon" show that the vouchers alone settled the order.
		assertEquals(10, stored(code).getInt("paystatus"));
		assertEquals("coupon", stored(code).getString("paychannel"));
	}

	@Test
	public void voucherErrorsShowTheirMessagesAndApplyNothing() throws Exception {
		OnlinePaymentActivity pay = openPayment("13800000752");
		// Each pair is a code and the toast its rejection must show. The last two codes expect the
		// same message.
		String[][] cases = { { "99999999", "电子券不存在" }, { "88880002", "电子券已使用" },
				{ "88880003", "电子券不在有效期内" }, { "88880004", "电子券不在有效期内" } };
		for (String[] c : cases) {
			// Clearing the toasts stops a message left from the previous case from passing this
			// case's wait. The fourth case would otherwise pass at once on the third case's
			// identical text.
			ShadowToast.reset();
			text(pay, R.id.online_payment_aty_edt_et).setText(c[0]);
			pay.findViewById(R.id.online_payment_aty_add_ib).performClick();
			assertTrue(c[0], waitFor(() -> toasted(c[1]), 10));
		}
		// No rejected code may add a row to the voucher list.
		assertEquals(0, ((LinearLayout) pay.findViewById(R.id.online_payment_aty_edt_ll)).getChildCount());
	}

	@Test
	public void aVoucherEnteredAgainCountsOnce() throws Exception {
		String valid = "tovStart:'2024-01-01',tovEnd:'2099-12-31',amount:10,status:0";
		// Seeds two vouchers valid today, worth 10 each; finally restores the default data even if
		// an assert fails.
		server.seed("{vouchers:[{code:'77770001'," + valid + "},{code:'77770002'," + valid + "}]}");
		try {
			OnlinePaymentActivity pay = openPayment("13800000757");
			LinearLayout added = (LinearLayout) pay.findViewById(R.id.online_payment_aty_edt_ll);
			for (String c : new String[] { "77770001", "77770002" }) {
				// n holds the count before this tap, so the wait needs exactly one new row per
				// code, for example 0 to 1 and then 1 to 2.
				int n = added.getChildCount();
				text(pay, R.id.online_payment_aty_edt_et).setText(c);
				pay.findViewById(R.id.online_payment_aty_add_ib).performClick();
				assertTrue(c, waitFor(() -> added.getChildCount() == n + 1, 10));
			}
			text(pay, R.id.online_payment_aty_edt_et).setText("77770001");
			pay.findViewById(R.id.online_payment_aty_add_ib).performClick();
			// The repeat is checked without waiting, so the screen rejects it at once from the
			// vouchers it already holds.
			assertEquals("此电子券已经生效", ShadowToast.getTextOfLatestToast());
		} finally {
			server.reset();
		}
	}

	@Test
	public void aVoucherKeepsItsDatesToTheMillisecond() throws Exception {
		// Both values exceed the int range (about 2.1 billion), so any truncation on the way
		// through the getters would break the equality.
		CouponBatch batch = new CouponBatch(new JSONObject("{createDate:1704067200123,userDate:1709280000456}"));
		assertEquals(1704067200123L, (long) batch.getCreateDate());
		assertEquals(1709280000456L, (long) batch.getUserDate());
	}

	@Test
	public void offlineChoiceTogglesThePayButtonsAndIsStored() throws Exception {
		OnlinePaymentActivity pay = openPayment("13800000753");
		View box = pay.findViewById(R.id.online_payment_pay_cb);
		View offline = pay.findViewById(R.id.offline_payment_submit_btn);
		View vip = pay.findViewById(R.id.online_payment_aty_vip_pay_btn);
		// The first tap shows the offline submit button and hides the member-card button, the
		// second reverses that, and the third selects offline again before submitting.
		box.performClick();
		assertEquals(View.VISIBLE, offline.getVisibility());
		assertEquals(View.INVISIBLE, vip.getVisibility());
		box.performClick();
		assertEquals(View.GONE, offline.getVisibility());
		assertEquals(View.VISIBLE, vip.getVisibility());
		box.performClick();
		offline.performClick();
		assertTrue(waitFor(pay::isFinishing, 10));
		// Offline submission leaves paystatus at 0 and marks the order offline.
		assertEquals(0, stored(code).getInt("paystatus"));
		assertTrue(stored(code).getBoolean("offline"));
	}

	@Test
	public void memberCardPaysOnlyWithEnoughBalance() throws Exception {
		OnlinePaymentActivity pay = openPayment("13800000754");
		// The new account has a zero balance, below the deposit of 50, so the tap must toast and
		// keep the screen open.
		pay.findViewById(R.id.online_payment_aty_vip_pay_btn).performClick();
		assertTrue(waitFor(() -> toasted("会员卡余额不足"), 10));
		assertFalse(pay.isFinishing());
		// 80 covers the deposit of 50, so the second tap pays and closes the screen.
		server.setBalance("13800000754", 80);
		pay.findViewById(R.id.online_payment_aty_vip_pay_btn).performClick();
		assertTrue(waitFor(pay::isFinishing, 10));
		assertEquals("vipcard", stored(code).getString("paychannel"));
		assertEquals(10, stored(code).getInt("paystatus"));
	}

	@Test
	public void bestpayLeftUnpaidFails() throws Exception {
		OnlinePaymentActivity pay = openPayment("13800000755");
		pay.findViewById(R.id.online_payment_e_surfing_pay_btn).performClick();
		assertTrue(waitFor(() -> toasted("支付失败"), 10));
		assertFalse(pay.isFinishing());
		// An unpaid plugin result leaves paystatus at 1 and the screen open.
		assertEquals(1, stored(code).getInt("paystatus"));
	}

	@Test
	public void bestpaySettledPaidSucceedsAndCloses() throws Exception {
		OnlinePaymentActivity pay = openPayment("13800000756");
		pay.findViewById(R.id.online_payment_e_surfing_pay_btn).performClick();
		// the test's own call settles the payment toBestPay opened, before the app asks Bestpay
		for (int i = 0; i < 100 && !server.payments().toString().contains(code); i++) {
			Thread.sleep(50);
		}
		server.settlePaid(code);
		// The plugin is started for a result, so the test waits until Robolectric records that
		// start.
		assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null, 10));
		Intent plugin = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals("com.chinatelecom.bestpayplugin", plugin.getComponent().getPackageName());
		// Handing RESULT_OK back runs the screen's result handling synchronously, so the toast and
		// finish can be asserted without waiting.
		shadowOf(pay).receiveResult(plugin, Activity.RESULT_OK, null);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(orderBroadcast());
		assertTrue(pay.isFinishing());
		assertEquals("bestpay", stored(code).getString("paychannel"));
	}
}
