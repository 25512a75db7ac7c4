/*
 * Robolectric tests that drive the home tab and the catalogue screens through their views, then
 * check the intents they start and what they show against the test server inherited as server.
 * Most tests follow one path: openList clicks a category button on a fresh home screen, open hosts
 * each started intent in CommonActivity, and rows, ids and textOf read a list through its adapter.
 * Login state and server data are shared across calls within a test. Tests that seed the server
 * call reset in a finally block, so later tests get the default data even after a failure.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.activity.EvaluateDetailActivity;
import cn.cq.besttone.app.hskp.activity.NewHomeActivity;
import cn.cq.besttone.app.hskp.activity.PreferentialActivity;
import cn.cq.besttone.app.hskp.fragment.BookOrderFragment;
import cn.cq.besttone.app.hskp.fragment.LoginFragment;
import cn.cq.besttone.app.hskp.model.Attributes;
import cn.cq.besttone.app.hskp.model.EmployeeProfile;
import cn.cq.besttone.app.hskp.model.Goods;
import cn.cq.besttone.app.hskp.model.ServiceRating;
import cn.cq.besttone.app.hskp.model.StatusInfo;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/** The home tab and the catalogue: banners, service lists, goods and staff details, comments. */
public class CatalogueTest extends AppTest {

	@Test
	public void bannersPageAndOpenTheOfferAfterLogin() throws Exception {
		// setup() takes the activity through create, start and resume, so the pager and its
		// adapter exist before the lookup.
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_ad_vp);
		// The banner adapter fills asynchronously, so its count is polled rather than read once;
		// the index strip must then hold one dot per banner.
		assertTrue(waitFor(() -> pager.getAdapter().getCount() == 3, 5));
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.home_ad_index_ll)).getChildCount());
		// The pager is set up at item 0, so reaching item 1 inside the wait shows that the banners
		// advance on their own.
		assertTrue(waitFor(() -> pager.getCurrentItem() == 1, 6));

		// Logged out: the login screen, then the offer page once logged in.
		pager.getChildAt(0).performClick();
		// With no session, clicking the first banner starts the login screen rather than the offer
		// page.
		Activity login = open(nextStarted(home, 2));
		String mobile = "13700000001";
		((EditText) login.findViewById(R.id.login_phone_et)).setText(mobile);
		login.findViewById(R.id.login_captcha_btn).performClick();
		// The captcha click has the test server issue a code for this number, and the test reads
		// that code back to type it as the password.
		assertTrue(waitFor(() -> server.lastCode(mobile) != null, 5));
		((EditText) login.findViewById(R.id.login_password_et)).setText(server.lastCode(mobile));
		login.findViewById(R.id.login_login_btn).performClick();
		// After login, the offer intent is started by the login screen itself, so it is taken from
		// login and not from home.
		Intent offerIntent = nextStarted(login, 5);
		assertEquals(PreferentialActivity.class.getName(), offerIntent.getComponent().getClassName());
		PreferentialActivity offer = Robolectric.buildActivity(PreferentialActivity.class, offerIntent).setup().get();
		WebView web = (WebView) offer.findViewById(R.id.preferential_wv);
		String url = shadowOf(web).getLastLoadedUrl();
		// The offer page's URL must end with the user id the server assigned to this mobile.
		assertTrue(url, url.endsWith("&userId=" + server.userId(mobile)));
		pager.getChildAt(0).performClick(); // logged in: straight to the offer
		Intent again = nextStarted(home, 2);
		assertEquals(PreferentialActivity.class.getName(), again.getComponent().getClassName());
		// Once logged in, the banner passes the user id as an extra on the intent directly.
		assertEquals(server.userId(mobile), again.getStringExtra("userId"));
		// Reporting full progress to the chrome client must hide the progress bar with INVISIBLE,
		// not GONE.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.INVISIBLE, offer.findViewById(R.id.progressBar).getVisibility());

		// The page's booking link opens the booking form with the offer's values.
		Matcher link = Pattern.compile("href=\"(active://[^\"]+)\"").matcher(get(url));
		assertTrue(link.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		Intent book = shadowOf(offer).getNextStartedActivity();
		assertTrue(book.getSerializableExtra("fragment") instanceof BookOrderFragment);
		// The booking values arrive as an Attributes stored under "data" in the "bundle" extra,
		// with the type carrying the goods id 2001 from the link.
		Attributes data = (Attributes) book.getBundleExtra("bundle").getSerializable("data");
		assertEquals("2001", data.getType());
		assertEquals("11", data.getValue());
		assertEquals("日常保洁（3小时）", data.getHint());
		// a parameter with an empty value, or without "=", reads as empty
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "active://goodsId=2001&supplierName=&promotionId");
		// This link has goodsId but an empty supplierName and a bare promotionId, and it must
		// still start the form rather than fail.
		data = (Attributes) shadowOf(offer).getNextStartedActivity().getBundleExtra("bundle").getSerializable("data");
		assertEquals("", data.getLabel());
		assertEquals("", data.getValue());
	}

	@Test
	public void serviceButtonsListTheirCategoryAsGoodsOrStaff() throws Exception {
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		// The button order matches the title array and the categories: index i maps to 100*(i+1),
		// so nurse is 100, clean is 200 and repair is 300.
		int[] buttons = { R.id.home_nurse_ib, R.id.home_clean_ib, R.id.home_repair_ib };
		String[] titles = home.getResources().getStringArray(R.array.common_top_title);
		for (int i = 0; i < 3; i++) {
			home.findViewById(buttons[i]).performClick();
			// The list screen gets its title from the "topTitle" extra, taken from the same string
			// array in the same order.
			Intent intent = nextStarted(home, 2);
			assertEquals(titles[i], intent.getStringExtra("topTitle"));
			Activity list = open(intent);
			ListView listView = (ListView) list.findViewById(R.id.nurse_list_lv);
			String category = String.valueOf(100 * (i + 1));
			// Every goods row must belong to the button's category, for example "200" for the
			// second button.
			assertTrue(waitFor(() -> !rows(listView).isEmpty(), 5));
			for (Object row : rows(listView)) {
				assertEquals(category, ((Goods) row).getCategoryId());
			}
			// The goods ids are captured before the tab switch, so every staff row can be checked
			// against a goods id shown in the same category.
			List<String> goods = ids(listView);
			list.findViewById(R.id.nurse_servant_rb).performClick();
			// The staff tab refills the same ListView, so the wait also checks the first row's
			// type to avoid reading the goods rows still shown.
			assertTrue(waitFor(() -> !rows(listView).isEmpty() && rows(listView).get(0) instanceof EmployeeProfile, 5));
			for (Object row : rows(listView)) {
				assertTrue(goods.contains(String.valueOf(((EmployeeProfile) row).getGoodId())));
			}
		}
	}

	@Test
	public void sortRadioOrdersGoodsAndStaffByRateOrCount() throws Exception {
		// Category 200 is the cleaning list, whose goods differ in both rate and order count.
		Activity list = openList(200);
		ListView listView = (ListView) list.findViewById(R.id.nurse_list_lv);
		// Position 1 is the first data row, because the header sits at 0; the default sort by rate
		// puts a 100% row first.
		assertTrue(waitFor(() -> textOf(listView, 1).contains("好评率:100%"), 5));
		assertEquals("[2001, 2002, 2003]", ids(listView).toString());
		// The count radio re-sorts the same three goods, moving 2003 ahead of 2002.
		list.findViewById(R.id.common_count_rb).performClick();
		assertTrue(waitFor(() -> textOf(listView, 1).contains("服务次数：88"), 5));
		assertEquals("[2001, 2003, 2002]", ids(listView).toString());
		list.findViewById(R.id.nurse_servant_rb).performClick();
		assertTrue(waitFor(() -> rows(listView).size() > 2 && rows(listView).get(0) instanceof EmployeeProfile, 5));
		// The staff tab keeps the count sort and orders its profiles by serve count, with ties
		// allowed by descending.
		assertTrue(descending(rows(listView), row -> ((EmployeeProfile) row).getServeCount()));
		list.findViewById(R.id.common_comment_rb).performClick();
		assertTrue(waitFor(() -> rows(listView).size() > 2 && textOf(listView, 1).contains("好评率"), 5));
		// Under the comment sort, profiles are ordered by good rate, and the top one must be above
		// zero.
		assertTrue(descending(rows(listView), row -> ((EmployeeProfile) row).getGoodRate()));
		assertTrue(((EmployeeProfile) rows(listView).get(0)).getGoodRate() > 0);
	}

	@Test
	public void districtPopupFiltersGoodsAndStaff() throws Exception {
		Activity list = openList(100);
		ListView listView = (ListView) list.findViewById(R.id.nurse_list_lv);
		assertTrue(waitFor(() -> rows(listView).size() == 2, 5));
		// The location text opens a popup, and the district list is found in the content of the
		// latest popup window.
		list.findViewById(R.id.product_locate_tv).performClick();
		ListView districts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.product_district_lv);
		assertEquals("渝北区", ((StatusInfo) districts.getItemAtPosition(5)).getText());
		// The item is clicked at list position 5, the district just checked by its text.
		districts.performItemClick(null, 5, 5);
		// Of the two category-100 goods, only 1002 remains for that district.
		assertTrue(waitFor(() -> rows(listView).size() == 1, 5));
		assertEquals("1002", ((Goods) rows(listView).get(0)).getId());
		// The location label is rewritten with the chosen district after a prefix and two tabs.
		assertEquals("当前位置：\t\t渝北区", ((TextView) list.findViewById(R.id.product_locate_tv)).getText().toString());
		listView.performItemClick(null, 1, 1);
		// The filtered goods' detail shows the chosen district as its service region.
		assertEquals("服务区域：渝北区", text(open(nextStarted(list, 2)), R.id.product_detail_regions_tv));
		list.findViewById(R.id.nurse_servant_rb).performClick();
		assertTrue(waitFor(() -> !rows(listView).isEmpty() && rows(listView).get(0) instanceof EmployeeProfile, 5));
		for (Object row : rows(listView)) {
			// Staff are filtered as well: every remaining profile's regions string must contain
			// "400".
			assertTrue(((EmployeeProfile) row).getRegions().contains("400"));
		}
	}

	@Test
	public void pagingHidesPrevOnTheFirstPageAndNextOnTheLast() throws Exception {
		// Builds 25 category-100 goods: i=0 gives id "9100" with orderCount 0, and i=24 gives
		// "9124" with orderCount 24, all in region 395.
		StringBuilder goods = new StringBuilder("{\"goods\":[");
		for (int i = 0; i < 25; i++) {
			goods.append(i == 0 ? "" : ",").append("{\"goodsId\":\"9").append(100 + i)
					.append("\",\"goodsName\":\"护理").append(i).append("\",\"cateId\":\"100\",\"regions\":\"395\",\"orderCount\":").append(i).append("}");
		}
		// Seeded data replaces the server's default goods until reset runs in the finally block.
		server.seed(goods.append("]}").toString());
		// As on a device, where the user's taps keep the window in touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		try {
			Activity list = openList(100);
			ListView listView = (ListView) list.findViewById(R.id.nurse_list_lv);
			View prev = list.findViewById(R.id.prev_page), next = list.findViewById(R.id.next_page);
			// The list loads 20 rows a page, so 25 goods make a full first page and a second page
			// of 5.
			assertTrue(waitFor(() -> rows(listView).size() == 20, 5));
			// On the first page, previous is GONE and next is VISIBLE; the last page reverses
			// both.
			assertEquals(View.GONE, prev.getVisibility());
			assertEquals(View.VISIBLE, next.getVisibility());
			next.performClick();
			assertTrue(waitFor(() -> rows(listView).size() == 5, 5));
			assertEquals(View.VISIBLE, prev.getVisibility());
			assertEquals(View.GONE, next.getVisibility());
			// Pulling the list down goes back to the first page.
			pull(listView);
			// After the pull, the first page comes back and the previous button is hidden again.
			assertTrue(waitFor(() -> rows(listView).size() == 20, 5));
			assertEquals(View.GONE, prev.getVisibility());
		} finally {
			server.reset();
		}
	}

	@Test
	public void goodsRowOpensDetailStaffBookingGateAndComments() throws Exception {
		Activity list = openList(100);
		ListView listView = (ListView) list.findViewById(R.id.nurse_list_lv);
		// The default order for category 100 puts 1002 ahead of 1001.
		assertTrue(waitFor(() -> ids(listView).toString().equals("[1002, 1001]"), 5));
		assertTrue(textOf(listView, 2).contains("价格：180元/天"));
		// Position 2 is the second data row, goods 1001, whose row shows its daily price.
		listView.performItemClick(null, 2, 2);
		Activity detail = open(nextStarted(list, 2));
		assertEquals("居家老人陪护（白班）", text(detail, R.id.product_detail_name_tv));
		// With no district chosen, the regions line stays hidden, unlike the detail opened after a
		// filter.
		assertEquals(View.GONE, detail.findViewById(R.id.product_detail_regions_tv).getVisibility());
		TextView content = (TextView) detail.findViewById(R.id.product_detail_content_tv);
		detail.findViewById(R.id.product_detail_content_more_ib).performClick();
		// The expand button lifts the content's line limit to Integer.MAX_VALUE, so the whole text
		// shows.
		assertEquals(Integer.MAX_VALUE, content.getMaxLines());

		detail.findViewById(R.id.product_detail_optional_staff_btn).performClick();
		// The staff list opened from a goods detail holds only profiles for that goods, 1001.
		Activity staff = open(nextStarted(detail, 2));
		ListView staffList = (ListView) staff.findViewById(R.id.staff_list_lv);
		assertTrue(waitFor(() -> rows(staffList).size() == 2, 5));
		for (Object row : rows(staffList)) {
			assertEquals(1001L, ((EmployeeProfile) row).getGoodId().longValue());
		}
		// Another sort: the shown rows go at once, not only once the new ones come.
		List<Runnable> held = new ArrayList<Runnable>();
		// Every AsyncTask submitted from here on is held in the list instead of running, so the
		// server reply for the new sort cannot arrive yet.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		staff.findViewById(R.id.common_count_rb).performClick();
		// Idling the main looper lets the click's UI work run while the fetch is still held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		StringBuilder shown = new StringBuilder();
		// collect walks the ListView as a ViewGroup, gathering the texts of every row still
		// attached, so any old row would show its rate text.
		collect(staffList, shown);
		assertFalse(shown.toString(), shown.toString().contains("好评率"));
		// The override is cleared before the held tasks run, so later tasks run normally and the
		// held fetch delivers its reply.
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
		assertTrue(waitFor(() -> rows(staffList).size() == 2 && textOf(staffList, 1).contains("服务次数"), 5));

		detail.findViewById(R.id.product_detail_designee_btn).performClick();
		// Booking while logged out goes to the login fragment, and the "book" extra marks it as a
		// booking gate.
		Intent gate = nextStarted(detail, 2);
		assertTrue(gate.getSerializableExtra("fragment") instanceof LoginFragment);
		assertTrue(gate.hasExtra("book"));
		login("13700000003");
		// After login, the same button goes straight to the booking form.
		detail.findViewById(R.id.product_detail_designee_btn).performClick();
		assertTrue(nextStarted(detail, 2).getSerializableExtra("fragment") instanceof BookOrderFragment);

		detail.findViewById(R.id.product_detail_evaluate_btn).performClick();
		EvaluateDetailActivity evaluate = Robolectric.buildActivity(EvaluateDetailActivity.class, nextStarted(detail, 2)).setup().get();
		ListView comments = (ListView) evaluate.findViewById(R.id.evaluate_aty_comment_lv);
		// The per-category counts load with the list, so the wait covers both the one comment and
		// the bad count of zero.
		assertTrue(waitFor(() -> rows(comments).size() == 1 && text(evaluate, R.id.evaluate_aty_bad_rb).equals("有待提高:0人"), 5));
		assertEquals("非常满意:1人", text(evaluate, R.id.evaluate_aty_good_rb));
		assertEquals("张阿姨很细心，老人很喜欢她。", ((ServiceRating) rows(comments).get(0)).getComments());
		evaluate.findViewById(R.id.evaluate_aty_normal_rb).performClick();
		// The middle category holds a single comment of its own.
		assertTrue(waitFor(() -> rows(comments).size() == 1
				&& ((ServiceRating) rows(comments).get(0)).getComments().startsWith("还可以"), 5));
		evaluate.findViewById(R.id.evaluate_aty_bad_rb).performClick();
		// An empty category leaves the list empty and shows a toast instead.
		assertTrue(waitFor(() -> rows(comments).isEmpty() && ShadowToast.showedToast("暂无此类评价"), 5));
	}

	@Test
	public void staffRowOpensDetailCountsContentCommentsAndShare() throws Exception {
		Activity list = openList(100);
		list.findViewById(R.id.nurse_servant_rb).performClick();
		ListView listView = (ListView) list.findViewById(R.id.nurse_list_lv);
		assertTrue(waitFor(() -> rows(listView).size() == 4, 5));
		// Finds the profile for goods 1001 with the given name among the four staff rows, then
		// adds 1 for the header to get its adapter position.
		int row = 1 + rows(listView).indexOf(rows(listView).stream()
				.filter(o -> ((EmployeeProfile) o).getGoodId() == 1001 && ((EmployeeProfile) o).getName().equals("张桂芳")).findFirst().get());
		// getView builds a standalone row, and clicks on its buttons still start activities from
		// the list screen.
		View item = listView.getAdapter().getView(row, null, listView);
		item.findViewById(R.id.list_item_book_btn).performClick();
		Intent gate = nextStarted(list, 2);
		assertTrue(gate.getSerializableExtra("fragment") instanceof LoginFragment);
		assertTrue(gate.hasExtra("book"));

		String mobile = "13700000004";
		login(mobile);
		item.findViewById(R.id.list_item_detail_btn).performClick();
		Activity detail = open(nextStarted(list, 2));
		assertTrue(text(detail, R.id.staff_detail_name_tv).endsWith("张桂芳"));
		assertTrue(text(detail, R.id.staff_detail_hometown_tv).endsWith("重庆"));
		// The rating counts arrive asynchronously, so the first one is polled while the others are
		// read once it settles.
		assertTrue(waitFor(() -> text(detail, R.id.staff_detail_satisfied_tv).equals("非常满意(2)"), 5));
		assertEquals("基本OK(0)", text(detail, R.id.staff_detail_ok_tv));
		detail.findViewById(R.id.staff_detail_book_order_btn).performClick();
		assertTrue(nextStarted(detail, 2).getSerializableExtra("fragment") instanceof BookOrderFragment);

		detail.findViewById(R.id.staff_detail_product_standard).performClick();
		Activity standard = open(nextStarted(detail, 2));
		assertEquals("8:00-18:00，持证护理员上门", text(standard, R.id.product_detail_standard_tv));
		// The standard page opened from staff shows the standard text but hides the goods content
		// block.
		assertEquals(View.GONE, standard.findViewById(R.id.product_detail_content_rl).getVisibility());

		detail.findViewById(R.id.staff_detail_satisfied_tv).performClick();
		Activity good = open(nextStarted(detail, 2));
		ListView comments = (ListView) good.findViewById(R.id.comment_detail_list);
		// The satisfied count opens a list of only that profile's good comments.
		assertTrue(waitFor(() -> rows(comments).size() == 1, 5));
		assertEquals("张阿姨很细心，老人很喜欢她。", ((ServiceRating) rows(comments).get(0)).getComments());

		// POSTS records each share post, and the size before the click gives the index of the new
		// entry.
		int posts = UMSocialService.POSTS.size();
		detail.findViewById(R.id.staff_detail_share_btn).performClick();
		// share1 in the share popup must post to WEIXIN with the profile's name in the content.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share1).performClick();
		assertTrue(waitFor(() -> UMSocialService.POSTS.size() > posts, 5));
		assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.POSTS.get(posts).platform);
		assertTrue(UMSocialService.POSTS.get(posts).content.contains("张桂芳"));
		// The share is also checked on the server side, by asking the app's service for this
		// user's score.
		assertEquals(55, CRApplication.getService().getUserScore(detail, server.userId(mobile)).getRecord().optInt("score"));
	}

	@Test
	public void favouriteTogglesBothWaysOnTheServer() throws Exception {
		// Logging in first makes the detail open with the favourite button active for a known
		// user.
		login("13700000005");
		Activity list = openList(300);
		list.findViewById(R.id.nurse_servant_rb).performClick();
		ListView listView = (ListView) list.findViewById(R.id.nurse_list_lv);
		assertTrue(waitFor(() -> !rows(listView).isEmpty() && rows(listView).get(0) instanceof EmployeeProfile, 5));
		EmployeeProfile chosen = (EmployeeProfile) rows(listView).get(0);
		listView.performItemClick(null, 1, 1);
		Activity detail = open(nextStarted(list, 2));
		TextView favourite = (TextView) detail.findViewById(R.id.staff_detail_favorite_btn);
		// The unfavoured label has two spaces, and the comparison relies on them.
		assertEquals("收  藏", favourite.getText().toString());
		favourite.performClick();
		assertTrue(waitFor(() -> favourite.getText().toString().equals("取消收藏"), 5));
		// The server now holds exactly one favourite for this user.
		assertEquals(1, favourites(detail));
		list.findViewById(R.id.common_count_rb).performClick();
		// After a re-sort, the refreshed list must flag the same profile as favourite 1. Both ids
		// are matched because one employee can appear once per goods.
		assertTrue(waitFor(() -> textOf(listView, 1).contains("服务次数") && rows(listView).stream().anyMatch(row ->
				((EmployeeProfile) row).getEmployeeId().equals(chosen.getEmployeeId())
				&& ((EmployeeProfile) row).getGoodId().equals(chosen.getGoodId()) && ((EmployeeProfile) row).getFavorite() == 1), 5));
		favourite.performClick();
		assertTrue(waitFor(() -> favourite.getText().toString().equals("收  藏"), 5));
		// Toggling again removes the server entry and restores the label.
		assertEquals(0, favourites(detail));
	}

	@Test
	public void commentListsLoadTenAPageAndMoreAtTheEnd() throws Exception {
		StringBuilder ratings = new StringBuilder("{\"ratings\":[");
		// Seeds 12 ratings for server 5001 on goods 1001, comments "好0" to "好11", so the 10-a-page
		// lists need exactly one extra page.
		for (int i = 0; i < 12; i++) {
			ratings.append(i == 0 ? "" : ",").append("{\"serverId\":5001,\"goodsId\":\"1001\",\"comments\":\"好").append(i).append("\"}");
		}
		server.seed(ratings.append("]}").toString());
		try {
			Activity list = openList(100);
			ListView listView = (ListView) list.findViewById(R.id.nurse_list_lv);
			assertTrue(waitFor(() -> rows(listView).size() == 2, 5));
			listView.performItemClick(null, 1, 1);
			Activity detail = open(nextStarted(list, 2));
			detail.findViewById(R.id.product_detail_evaluate_btn).performClick();
			EvaluateDetailActivity evaluate = Robolectric.buildActivity(EvaluateDetailActivity.class, nextStarted(detail, 2)).setup().get();
			ListView evaluations = (ListView) evaluate.findViewById(R.id.evaluate_aty_comment_lv);
			assertTrue(scrolledToTheEnd(evaluations));
			// Another category: Back hides the loading dialog, and the list is dragged before the reply comes
			evaluate.findViewById(R.id.evaluate_aty_normal_rb).performClick();
			// Back on the loading dialog hides it while the request is still out, and the pull
			// follows before the reply comes. The category must still end empty with its toast.
			ShadowDialog.getLatestDialog().onBackPressed();
			pull(evaluations);
			assertTrue(waitFor(() -> rows(evaluations).isEmpty() && ShadowToast.showedToast("暂无此类评价"), 5));

			detail.findViewById(R.id.product_detail_optional_staff_btn).performClick();
			Activity staff = open(nextStarted(detail, 2));
			ListView staffList = (ListView) staff.findViewById(R.id.staff_list_lv);
			assertTrue(waitFor(() -> rows(staffList).size() == 2, 5));
			staffList.performItemClick(null, 1, 1);
			Activity staffDetail = open(nextStarted(staff, 2));
			staffDetail.findViewById(R.id.staff_detail_satisfied_tv).performClick();
			// The controller is kept so the screen can be taken through its lifecycle later.
			ActivityController<CommonActivity> good = Robolectric.buildActivity(CommonActivity.class, nextStarted(staffDetail, 2)).setup();
			ListView comments = (ListView) good.get().findViewById(R.id.comment_detail_list);
			assertTrue(scrolledToTheEnd(comments));
			// Back in the app later, the list stays as it was.
			good.pause().stop().restart().start().resume();
			// assertFalse over the wait means the list never leaves its 12 rows within the 2-unit
			// limit after the restart.
			assertFalse(waitFor(() -> rows(comments).size() != 12, 2));
		} finally {
			server.reset();
		}
	}

	/** 10 of the 12 comments, then the other 2 once scrolled to the end; no more after that. */
	private static boolean scrolledToTheEnd(ListView comments) throws Exception {
		// The first page must settle at exactly 10 rows before any scrolling.
		if (!waitFor(() -> rows(comments).size() == 10, 5)) {
			return false;
		}
		// Two scroll rounds both expect 12: the first loads the last 2 comments, and the second
		// must load nothing.
		for (int expected : new int[] { 12, 12 }) {
			// Selecting the last position and waiting for layout puts the end in view before the
			// idle scroll state reaches the list's listener.
			comments.setSelection(comments.getCount() - 1);
			waitFor(() -> comments.getLastVisiblePosition() == comments.getCount() - 1, 2);
			shadowOf(comments).getOnScrollListener().onScrollStateChanged(comments, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// The first wait needs the size to reach the expected count, and the second fails if
			// the size then changes again, catching an extra or repeated page.
			if (!waitFor(() -> rows(comments).size() == expected, 5) || waitFor(() -> rows(comments).size() != expected, 1)) {
				return false;
			}
		}
		return true;
	}

	/** Opens the list the home tab's button for that category opens. */
	private static Activity openList(int category) throws Exception {
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		// Any category other than 100 and 200 opens the repair list, for example 300.
		home.findViewById(category == 100 ? R.id.home_nurse_ib : category == 200 ? R.id.home_clean_ib : R.id.home_repair_ib).performClick();
		return open(nextStarted(home, 2));
	}

	/** The rows of a list, without its header and footer. */
	private static List<Object> rows(ListView listView) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Header and footer positions give a null item and are skipped, so rows holds only
			// data items.
			if (listView.getAdapter().getItem(i) != null) {
				rows.add(listView.getAdapter().getItem(i));
			}
		}
		return rows;
	}

	private static List<String> ids(ListView listView) {
		List<String> ids = new ArrayList<String>();
		for (Object row : rows(listView)) {
			// Every row must be a Goods; a staff row here throws a ClassCastException.
			ids.add(((Goods) row).getId());
		}
		return ids;
	}

	private static boolean descending(List<Object> rows, ToDoubleFunction<Object> key) {
		for (int i = 1; i < rows.size(); i++) {
			// Only a strict rise fails, so equal neighbours pass, and an empty or single-row list
			// is descending.
			if (key.applyAsDouble(rows.get(i - 1)) < key.applyAsDouble(rows.get(i))) {
				return false;
			}
		}
		return true;
	}

	/** The texts of a list row as its adapter draws it. */
	private static String textOf(ListView listView, int position) {
		StringBuilder texts = new StringBuilder();
		// A null convertView makes the adapter build a fresh row for that position, independent of
		// what is on screen.
		collect(listView.getAdapter().getView(position, null, listView), texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView) {
			// Each TextView's text is followed by '|', groups are walked depth first, and other
			// views add nothing.
			texts.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The number of favourites the server keeps for the logged-in user, as FavoriteActivity asks. */
	private static int favourites(Activity activity) throws Exception {
		// Counts the "data" array of the first page of up to 20 favourites, as returned by the
		// app's own service.
		return CRApplication.getService().getFavorites(activity, 1, 20).getRecord().getJSONArray("data").length();
	}

	private static Activity open(Intent intent) {
		// Each started intent is hosted in CommonActivity, which shows whatever the intent
		// carries.
		return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
	}

	private static String get(String url) throws Exception {
		// The whole response is read and decoded as UTF-8, and try-with-resources closes the
		// stream even on failure.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
