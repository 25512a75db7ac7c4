/*
 * Drives the points, VIP offer and recharge screens under Robolectric against the test server.
 * Helpers build IntegralActivity with a score extra, and they count list rows without the header
 * and footer views. redeem confirms a gift through its alert dialog, and recharge opens the
 * recharge screen and waits until its loading dialog closes. Tests change the account on the
 * server (score, balance, seeded gifts, settled payments) and then check labels, toasts, started
 * intents and broadcasts. A test that seeds gifts resets the server in finally.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cq.besttone.app.hskp.activity.BecomeMemberActivity;
import cn.cq.besttone.app.hskp.activity.BecomeVipActivity;
import cn.cq.besttone.app.hskp.activity.HowToGetScoreActivity;
import cn.cq.besttone.app.hskp.activity.IntegralActivity;
import cn.cq.besttone.app.hskp.activity.MemberActivity;
import cn.cq.besttone.app.hskp.activity.VipActivity;

/** Points (redeem, history), the VIP card offers and recharge, and the member rules pages. */
public class PointsVipTest extends AppTest {

	/**
	 * Returns the label's current text as a String, for use in assertions and polls.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The score shown on screen comes from this extra, not from the server, so callers pass the
	 * same value they gave the server.
	 */
	private static IntegralActivity points(int score) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralActivity.class).putExtra("userScore", score);
		return Robolectric.buildActivity(IntegralActivity.class, intent).setup().get();
	}

	/** Rows of the list, without its pull header and paging footer. */
	private static int rows(ListView list) {
		// For example, 6 adapter positions with one header and one footer give 4 gift rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the row, then confirms the dialog it opens. */
	private static void redeem(ListView list, int row) {
		// Item positions count the header views, so row 0 is at position getHeaderViewsCount(); no
		// row view is needed for the click.
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
		// The row tap opens a confirm dialog, and pressing its positive button sends the redeem
		// request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Opens the recharge screen and waits for its payment order. */
	private static BecomeVipActivity recharge(Intent offer) throws InterruptedException {
		BecomeVipActivity recharge = Robolectric.buildActivity(BecomeVipActivity.class, offer).setup().get();
		// The latest dialog right after setup is the loading dialog shown while the payment order
		// is made; once it closes, the order exists on the server.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(waitFor(() -> !loading.isShowing(), 10));
		return recharge;
	}

	/** Taps 下一步, the button after the payment choice. */
	private static void next(BecomeVipActivity recharge) {
		// The next-step button is found as the sibling right after the payment radio group. This
		// depends on that layout order, so moving either view breaks the helper.
		View choice = recharge.findViewById(R.id.become_vip_aty_payment_rg);
		ViewGroup box = (ViewGroup) choice.getParent();
		box.getChildAt(box.indexOfChild(choice) + 1).performClick();
	}

	@Test
	public void redeemingAGiftLowersTheScoreShownAndTheHistoryTellsIt() throws Exception {
		String mobile = "13900000011";
		login(mobile);
		// Server score and extra both say 300, so the first gift's cost of 100 leaves 200 on the
		// label.
		server.setScore(mobile, 300);
		IntegralActivity points = points(300);
		ListView list = (ListView) points.findViewById(R.id.integral_aty_integral_lv);
		assertTrue(waitFor(() -> rows(list) == 4, 10));
		redeem(list, 0);
		// The message is read after the confirm, because the latest alert dialog is still the
		// redeem dialog.
		assertEquals("确认花费100积分兑换10元家政代金券?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(waitFor(() -> text(points, R.id.integral_aty_user_score_tv).equals("当前积分:200分"), 10));
		assertEquals("物品兑换成功", ShadowToast.getTextOfLatestToast());

		((RadioButton) points.findViewById(R.id.integral_aty_details_rb)).setChecked(true);
		// Checking the details tab loads the history, so the test waits until at least one row
		// exists before reading the first one after the header.
		assertTrue(waitFor(() -> rows(list) > 0, 10));
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(((TextView) row.findViewById(R.id.detail_list_content_tv)).getText().toString()
				.contains("兑换礼品“10元家政代金券” -100分"));

		points.findViewById(R.id.integral_aty_get_score_tv).performClick();
		// The rules link must start HowToGetScoreActivity.
		assertEquals(HowToGetScoreActivity.class.getName(), nextStarted(points, 2).getComponent().getClassName());
	}

	@Test
	public void exchangeWithTooFewPointsGivesTheServerMessage() throws Exception {
		String mobile = "13900000012";
		login(mobile);
		// 50 points are below the first gift's cost of 100, so the server refuses and the label
		// keeps 50.
		IntegralActivity points = points(50);
		ListView list = (ListView) points.findViewById(R.id.integral_aty_integral_lv);
		assertTrue(waitFor(() -> rows(list) == 4, 10));
		redeem(list, 0);
		assertTrue(waitFor(() -> "积分不足，无法兑换该礼品".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals("当前积分:50分", text(points, R.id.integral_aty_user_score_tv));
	}

	@Test
	public void giftPagesTurnAndRefreshGoesBackToTheFirst() throws Exception {
		// Builds 25 gifts of cost 10, so a page size of 20 splits them into 20 rows and then 5.
		StringBuilder gifts = new StringBuilder("{\"gifts\":[");
		for (int i = 1; i <= 25; i++) {
			gifts.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"礼品").append(i)
					.append("\",\"cost\":10,\"starttime\":\"2024-01-01\",\"endTime\":\"2099-12-31\",\"available\":5}");
		}
		server.seed(gifts.append("]}").toString());
		try {
			login("13900000013");
			IntegralActivity points = points(50);
			ListView list = (ListView) points.findViewById(R.id.integral_aty_integral_lv);
			assertTrue(waitFor(() -> rows(list) == 20, 10));
			// The last adapter position is the paging footer; a header/footer adapter returns the
			// footer view itself, so this view stays the one the list shows.
			View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
			// The first page has no previous page, and the last page (5 rows) hides next.
			assertEquals(View.GONE, footer.findViewById(R.id.prev_page).getVisibility());
			footer.findViewById(R.id.next_page).performClick();
			assertTrue(waitFor(() -> rows(list) == 5, 10));
			assertEquals(View.GONE, footer.findViewById(R.id.next_page).getVisibility());
			footer.findViewById(R.id.prev_page).performClick();
			assertTrue(waitFor(() -> rows(list) == 20, 10));
		} finally {
			server.reset();
		}
	}

	@Test
	public void vipOffersOpenTheRechargeWhosePaymentStaysUnpaid() throws Exception {
		String mobile = "13900000014";
		login(mobile);
		server.setBalance(mobile, 500);
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		// The offers load from the server, so the first label is awaited and the others are then
		// read directly.
		assertTrue(waitFor(() -> text(vip, R.id.vip_aty_gold_tv).equals("金卡会员：充值1000元返100元"), 10));
		assertEquals("白金卡会员：充值2000元返300元", text(vip, R.id.vip_aty_silver_tv));
		assertEquals("钻石卡会员：充值5000元返1000元", text(vip, R.id.vip_aty_diamond_tv));
		// The balance is exactly 500 and the server refuses, so the limit needs a balance strictly
		// below 500.
		vip.findViewById(R.id.vip_aty_open_sililver_btn).performClick();
		assertTrue(waitFor(() -> "会员余额低于500才可以充值".equals(ShadowToast.getTextOfLatestToast()), 10));

		// 499.5 is just under the limit, so the gold offer starts the recharge.
		server.setBalance(mobile, 499.5);
		vip.findViewById(R.id.vip_aty_open_gold_btn).performClick();
		Intent offer = nextStarted(vip, 10);
		// The offer carries the recharge amount and the cash-back amount joined by a comma, and
		// the recharge screen shows them as two separate labels.
		assertEquals("1000,100", offer.getStringExtra("money"));
		BecomeVipActivity recharge = recharge(offer);
		assertEquals("我的账号：" + mobile, text(recharge, R.id.become_vip_aty_account_tv));
		assertEquals("充值金额：1000", text(recharge, R.id.become_vip_aty_recharge_tv));
		assertEquals("返现金额：100", text(recharge, R.id.become_vip_aty_cash_back_tv));
		next(recharge);
		// Without a settle the payment stays pending on the server and the screen toasts a
		// failure.
		assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals("pending", server.payments().getJSONObject(server.payments().length() - 1).getString("state"));
	}

	@Test
	public void paidRechargeSaysSoAndTellsTheLevel() throws Exception {
		login("13900000015");
		Intent offer = new Intent(RuntimeEnvironment.getApplication(), BecomeVipActivity.class).putExtra("money", "2000,300");
		BecomeVipActivity recharge = recharge(offer);
		// Only one payment exists on this fresh account, so index 0 is the one this recharge made.
		JSONObject payment = server.payments().getJSONObject(0);
		// Settling before the tap makes the server report it paid when the screen checks.
		server.settlePaid(payment.getString("orderSeq"));
		next(recharge);
		Intent plugin = nextStarted(recharge, 10);
		// The plugin intent carries the same order sequence the server recorded.
		assertEquals(payment.getString("orderSeq"), plugin.getStringExtra("ORDERSEQ"));
		shadowOf(recharge).receiveResult(plugin, Activity.RESULT_OK, new Intent());
		assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
		// A successful recharge also sends the user-level broadcast, which the application's
		// shadow records.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "yjzyh.broadcast.action.userlevel".equals(i.getAction())));
	}

	@Test
	public void memberPagesLinkToThePointsRules() throws Exception {
		// Both member pages carry the same rules link and must open the same screen.
		for (Class<? extends Activity> page : java.util.Arrays.asList(MemberActivity.class, BecomeMemberActivity.class)) {
			Activity activity = Robolectric.buildActivity(page).setup().get();
			activity.findViewById(R.id.integral_aty_get_score_tv).performClick();
			assertEquals(HowToGetScoreActivity.class.getName(), nextStarted(activity, 2).getComponent().getClassName());
		}
	}
}
