/*
 * Drives the business detail, service, rating, picture, promotion, promotion ad and news screens
 * through Robolectric against the shared server, and reseeds the server after each test so seeded
 * data does not leak into the next one. Activities are built from the intents the app's own
 * screens send, asynchronous loads are awaited with waitFor, navigation is followed with
 * nextStarted, and visible text is compared through shown. Paging checks assume pages of 10 rows
 * and list adapters that count one header and one footer beyond the items. Login gates are checked
 * by first seeing LoginActivity, then calling login and feeding a result back to the waiting
 * screen.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cq.besttone.app.hskp.activity.BusinessDetailActivity;
import cn.cq.besttone.app.hskp.activity.BusinessFilterByAreaActivity;
import cn.cq.besttone.app.hskp.activity.BusinessRatingListActivity;
import cn.cq.besttone.app.hskp.activity.BusinessServiceShowActivity;
import cn.cq.besttone.app.hskp.activity.DialogActivity;
import cn.cq.besttone.app.hskp.activity.LoginActivity;
import cn.cq.besttone.app.hskp.activity.MainActivity;
import cn.cq.besttone.app.hskp.activity.NewsActivity;
import cn.cq.besttone.app.hskp.activity.NewsListActivity;
import cn.cq.besttone.app.hskp.activity.OrderConfirmActivity;
import cn.cq.besttone.app.hskp.activity.PromotionAdActivity;
import cn.cq.besttone.app.hskp.activity.PromotionDetailActivity;
import cn.cq.besttone.app.hskp.activity.ShareActivity;
import cn.cq.besttone.app.hskp.net.response.CommentItem;
import cn.cq.besttone.app.hskp.net.response.NewsItem;
import cn.cq.besttone.app.hskp.net.response.Promotion;
import cn.cq.besttone.app.hskp.net.response.RatingPage;

import com.umeng.socialize.controller.UMSocialService;

/** The other version's business, promotion and news screens against the stand-in server. */
public class BusinessTest extends AppTest {
	/**
	 * Name of business 1 in the server's data, compared against titles, detail texts and result
	 * extras.
	 */
	private static final String ANJIA = "重庆安家家政服务有限公司";

	@After
	public void reseed() {
		server.reset();
	}

	/** BusinessDetailActivity as the business list opens it: business 1 for its cleaning service. */
	private static Intent detail(int code, String name, String industryCode, String industryName) {
		// The extra keys must match the ones BusinessDetailActivity reads; the industry code and
		// name may be null, as the repair business test passes.
		return new Intent(RuntimeEnvironment.getApplication(), BusinessDetailActivity.class)
				.putExtra("BusinessCode", code).putExtra("BusinessName", name)
				.putExtra("IndustryCode", industryCode).putExtra("IndustryName", industryName);
	}

	private static BusinessDetailActivity loadedDetail(Intent intent) throws InterruptedException {
		// setup runs create, start and resume. Name, intro and the rating block are filled from
		// replies, so the helper waits until all three show, and fails after 5 seconds.
		BusinessDetailActivity screen = Robolectric.buildActivity(BusinessDetailActivity.class, intent).setup().get();
		assertTrue(waitFor(() -> text(screen, R.id.name).length() > 0 && text(screen, R.id.intro).length() > 0
				&& screen.findViewById(R.id.business_detail_rating).isShown(), 5));
		return screen;
	}

	private static String text(Activity a, int id) {
		// Throws if the id is missing or is not a TextView, which fails the test at that point.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Checking the target class first makes a wrong navigation fail with a clear message
		// instead of building the wrong screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** All texts shown under a view, in order. */
	private static String shown(View view) {
		StringBuilder s = new StringBuilder();
		// Invisible or gone views are skipped together with all their descendants. Every visible
		// text is followed by "|", so a visible empty text still adds a lone "|".
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			s.append(((TextView) view).getText()).append('|');
		}
		if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				s.append(shown(((ViewGroup) view).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/** n comments on business 1 (its cleaning goods), the newest "点评1". */
	private static void seedComments(int n) {
		StringBuilder ratings = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			// A comma precedes every item but the first. The phone suffix is zero-padded to four
			// digits, so i = 7 gives "13912340007", and daysAgo equals i, so age order matches
			// numbering.
			ratings.append(i > 1 ? "," : "").append("{\"serverId\":5004,\"goodsId\":\"2001\",\"comments\":\"点评").append(i)
					.append("\",\"phone\":\"1391234").append(String.format("%04d", i)).append("\",\"daysAgo\":").append(i).append('}');
		}
		server.seed("{\"ratings\":[" + ratings + "]}");
	}

	/** The pull-up footer of an XListView (its hint, and a tap on it loads more). */
	private static TextView footerHint(ListView list) {
		// The footer is a child of the list, so its hint is found by id under the list.
		return (TextView) list.findViewById(R.id.xlistview_footer_hint);
	}

	/**
	 * The click goes to the parent of the footer content, the view that reacts to taps.
	 */
	private static void loadMore(ListView list) {
		((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void businessDetailShowsTheBusinessAndOpensServicesCommentsAndPictures() throws Exception {
		BusinessDetailActivity screen = loadedDetail(detail(1, ANJIA, "0113", "日常保洁"));
		assertEquals(ANJIA, text(screen, R.id.name));
		// The business rating is averaged from the seeded comments.
		assertEquals(3f, ((RatingBar) screen.findViewById(R.id.rating)).getRating(), 0); // comments of 5 and 1 stars
		assertEquals("023-63800001\n13800230001", text(screen, R.id.phones));
		assertEquals("service@anjia.example", text(screen, R.id.emails));
		assertEquals("重庆市渝中区民族路88号", text(screen, R.id.address));
		// The separator TextView's own "|" plus the delimiter that shown appends produce the "||"
		// in the middle of the tag text.
		assertEquals("持证上岗|||准时守约|", shown(screen.findViewById(R.id.business_detail_tag_ll))); // "|" between tags
		assertEquals("日常保洁首单立减20元", text(screen, R.id.promotionTitle));
		assertTrue(screen.findViewById(R.id.promotionLayout).isShown());
		// Each of the five industry rows shows its name followed by its order button text.
		assertEquals("保姆|预约|搬家|预约|钟点工|预约|日常保洁|预约|保姆/月嫂|预约|", shown(screen.findViewById(R.id.industryList)));
		assertTrue(shown(screen.findViewById(R.id.business_detail_rating)).startsWith("13912340004|打扫得很干净，下次还约刘阿姨。|"));
		assertTrue(text(screen, R.id.intro).startsWith("重庆安家家政服务有限公司成立于2008年"));
		// The intro starts collapsed with the expand control hidden; a tap on collapseLayout shows
		// it.
		assertFalse(screen.findViewById(R.id.expandLayout).isShown());
		screen.findViewById(R.id.collapseLayout).performClick();
		assertTrue(screen.findViewById(R.id.intro).isShown());

		screen.findViewById(R.id.serviceLayout).performClick();
		Intent services = nextStarted(screen, 1);
		assertEquals(BusinessServiceShowActivity.class.getName(), services.getComponent().getClassName());
		// The Industries extra lists the business's industry codes in this order; row index 1 of
		// the list is therefore code 0105.
		assertArrayEquals(new String[] { "0103", "0105", "0111", "0113", "0199" }, services.getStringArrayExtra("Industries"));

		screen.findViewById(R.id.business_detail_rating).performClick();
		Intent ratings = nextStarted(screen, 1);
		assertEquals(BusinessRatingListActivity.class.getName(), ratings.getComponent().getClassName());
		// The loaded rating page travels as a Serializable extra, so the rating list can show it
		// without asking again.
		assertEquals(2, ((RatingPage) ratings.getSerializableExtra("Rating")).comments.size());

		AdapterView<?> pictures = (AdapterView<?>) screen.findViewById(R.id.pictures);
		assertTrue(pictures.isShown());
		assertEquals(2, pictures.getAdapter().getCount());
		// Item index 1 is the business's second picture, and its URL is built from the server
		// origin.
		shadowOf(pictures).performItemClick(1);
		Intent picture = nextStarted(screen, 1);
		assertEquals(DialogActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals(server.origin() + "/img/business-1-2.png", picture.getStringExtra("intent_key_image_url"));
	}

	@Test
	public void serviceShowListsTheBusinessIndustriesAndOrdersOneAfterLogin() throws Exception {
		// Business 3 is opened without an industry code or name.
		BusinessDetailActivity business = loadedDetail(detail(3, "山城师傅家电维修部", null, null));
		business.findViewById(R.id.serviceLayout).performClick();
		BusinessServiceShowActivity screen = open(BusinessServiceShowActivity.class, nextStarted(business, 1));
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.industry_list);
		assertEquals("家电维修|电脑维修|开锁|电脑/家电维修|", shown(rows));

		// Row index 2 is the lock industry. Without a user, its arrow opens login first.
		rows.getChildAt(2).findViewById(R.id.iv_industry_arrow).performClick();
		Intent loginIntent = nextStarted(screen, 1);
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		login("13900001301");
		// Result code 100 from login lets the screen go on to the order for the row tapped before
		// the login.
		shadowOf(screen).receiveResult(loginIntent, 100, null);
		Intent order = nextStarted(screen, 1);
		assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(3, order.getIntExtra("businessCode", 0));
		assertEquals("0116", order.getStringExtra("industryCode"));
		assertEquals("开锁", order.getStringExtra("industryName"));

		// the composite repair industry names the business on the order screen too
		rows.getChildAt(3).findViewById(R.id.iv_industry_arrow).performClick();
		// Now that a user is logged in, the arrow opens the order screen directly, with no login
		// step.
		OrderConfirmActivity composite = open(OrderConfirmActivity.class, nextStarted(screen, 1));
		assertEquals("0299", composite.getIntent().getStringExtra("industryCode"));
		assertEquals("山城师傅家电维修部", text(composite, R.id.tv_business_name));
	}

	@Test
	public void ratingListShowsThePassedPageAndTheNextOnPullingUp() throws Exception {
		// Twelve comments make a first page of 10 and a second page of 2.
		seedComments(12);
		BusinessDetailActivity business = loadedDetail(detail(1, ANJIA, "0113", "日常保洁"));
		business.findViewById(R.id.ratingLayout).performClick();
		// A tap on ratingLayout opens the rating list the same way as a tap on the rating block.
		BusinessRatingListActivity screen = open(BusinessRatingListActivity.class, nextStarted(business, 1));
		ListView list = (ListView) screen.findViewById(R.id.lv_rating);
		assertEquals(10, list.getAdapter().getCount() - 2); // a header and a footer
		assertTrue(shown(list).contains("点评1|"));
		// The footer hint offers more while pages remain.
		assertEquals("查看更多", footerHint(list).getText().toString());

		loadMore(list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() - 2 == 12, 5));
		// Position 0 is the header, so positions 1 to 12 are comments, and 12 is the oldest.
		assertEquals("点评12", ((CommentItem) list.getAdapter().getItem(12)).comments);
		// Once the last page is in, the footer hint is hidden.
		assertFalse(footerHint(list).isShown()); // the last page
	}

	@Test
	public void dialogShowsThePictureFullScreenAndATouchClosesIt() throws Exception {
		BusinessDetailActivity business = loadedDetail(detail(1, ANJIA, "0113", "日常保洁"));
		shadowOf((AdapterView<?>) business.findViewById(R.id.pictures)).performItemClick(0);
		DialogActivity screen = open(DialogActivity.class, nextStarted(business, 1));
		ImageView picture = (ImageView) screen.findViewById(R.id.iv_dialog);
		// The full-screen picture is fetched from the server, so the test waits until a bitmap is
		// set.
		assertTrue(waitFor(() -> picture.getDrawable() instanceof BitmapDrawable, 5));
		assertFalse(screen.isFinishing());
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN on the picture is enough to finish the screen.
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void promotionOpensFromThePromotionTabAndOrdersAfterLogin() throws Exception {
		// Built with no promotion extra, the screen shows an error toast and finishes at once.
		PromotionDetailActivity missing = Robolectric.buildActivity(PromotionDetailActivity.class).setup().get();
		assertTrue(missing.isFinishing());
		assertEquals("获取活动详情异常", ShadowToast.getTextOfLatestToast());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.selectTab("promotion");
		assertTrue(waitFor(() -> {
			// The promotion list may not exist or have an adapter right after the tab switch,
			// hence the null checks.
			ListView l = (ListView) main.findViewById(R.id.promotion_list);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 2;
		}, 5));
		shadowOf((ListView) main.findViewById(R.id.promotion_list)).performItemClick(0);
		PromotionDetailActivity screen = open(PromotionDetailActivity.class, nextStarted(main, 1));
		// The comment block and the company profile fill in after start, so both are awaited
		// before asserting.
		assertTrue(waitFor(() -> screen.findViewById(R.id.layout_business_comment).isShown()
				&& text(screen, R.id.layout_company_profile).length() > 0, 5));
		assertEquals("日常保洁首单立减20元", text(screen, R.id.layout_promotion_item_title));
		assertEquals(ANJIA, text(screen, R.id.layout_business_info_name));
		assertEquals("023-63800001\n13800230001", text(screen, R.id.layout_business_phone_detail));
		assertTrue(text(screen, R.id.layout_company_profile).startsWith("重庆安家家政服务有限公司成立于2008年"));
		assertTrue(shown(screen.findViewById(R.id.layout_business_comment)).startsWith("13912340004|打扫得很干净"));
		assertEquals("立即预约", text(screen, R.id.layout_promotion_item_order_button));

		screen.findViewById(R.id.layout_promotion_item_order_button).performClick();
		// No user is set, so ordering goes to login and the promotion screen stays open.
		assertEquals(LoginActivity.class.getName(), nextStarted(screen, 1).getComponent().getClassName());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void promotionAdShowsTheStoredPicturesInUrlOrder() throws Exception {
		// With no stored ad URLs the screen shows a toast and finishes.
		PromotionAdActivity none = Robolectric.buildActivity(PromotionAdActivity.class).setup().get();
		assertTrue(none.isFinishing());
		assertEquals("暂无优惠活动", ShadowToast.getTextOfLatestToast());

		// the second URL sorts first; the first is no picture, so it keeps the placeholder
		RuntimeEnvironment.getApplication().getSharedPreferences("PromotionAd", Context.MODE_PRIVATE).edit()
				.putString("promotion_ad_svr", server.origin() + "/none/ad.png," + server.origin() + "/img/ad-1.png").commit();
		// The ad URLs come from the "promotion_ad_svr" preference, comma-separated, one picture
		// view per URL.
		PromotionAdActivity screen = Robolectric.buildActivity(PromotionAdActivity.class).setup().get();
		assertFalse(screen.isFinishing());
		assertEquals(2, ((ViewGroup) screen.findViewById(R.id.ad_container)).getChildCount());
		// View id 100 is the first picture in sorted order, the URL that really serves an image.
		assertTrue(waitFor(() -> ((ImageView) screen.findViewById(100)).getDrawable() instanceof BitmapDrawable, 5));
		// A further second of looper time gives any load of the other URL time to arrive before
		// checking that it never did.
		waitFor(() -> false, 1);
		assertFalse(((ImageView) screen.findViewById(101)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void newsListPagesAndOpensNewsShareOrTheNotSupportedDialog() throws Exception {
		// Twelve items: item 3 has type 2, item 2 has flag "1", and the rest have type 1 and flag
		// "0". The start day is i, zero-padded, and all end far ahead.
		StringBuilder news = new StringBuilder();
		for (int i = 1; i <= 12; i++) {
			news.append(i > 1 ? "," : "").append("{\"title\":\"资讯").append(i).append("\",\"content\":\"内容").append(i)
					.append("\",\"startTime\":\"2024-01-").append(String.format("%02d", i))
					.append(" 08:00:00\",\"endTime\":\"2099-12-31 23:59:59\",\"type\":").append(i == 3 ? 2 : 1)
					.append(",\"flag\":\"").append(i == 2 ? 1 : 0).append("\"}");
		}
		server.seed("{\"news\":[" + news + "]}");
		NewsListActivity screen = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.news_list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() - 2 == 10, 5));
		// Each row shows its title and then the date part of its start time.
		assertTrue(shown(list).startsWith("资讯1|2024-01-01|资讯2|2024-01-02|"));
		loadMore(list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() - 2 == 12, 5));
		assertFalse(footerHint(list).isShown());

		// Position 1 is the first item: type 1 without the flag opens NewsActivity with its action
		// button hidden.
		shadowOf(list).performItemClick(1);
		NewsActivity article = open(NewsActivity.class, nextStarted(screen, 1));
		assertEquals("资讯1", text(article, R.id.news_title));
		assertEquals("内容1", text(article, R.id.news_content));
		assertEquals("2024-01-01", text(article, R.id.news_time));
		assertFalse(article.findViewById(R.id.news_action_button).isShown());

		// Item 2 carries flag "1" and goes straight to ShareActivity.
		shadowOf(list).performItemClick(2);
		ShareActivity share = open(ShareActivity.class, nextStarted(screen, 1));
		// POSTS is static, so its size is taken first and only posts made after this click are
		// counted.
		int posts = UMSocialService.POSTS.size();
		share.findViewById(R.id.share_button).performClick();
		assertTrue(waitFor(() -> UMSocialService.POSTS.size() > posts, 5));
		assertTrue(UMSocialService.POSTS.get(posts).content.startsWith("资讯2 内容2"));

		// Item 3 has type 2: nothing is started and a dialog shows instead.
		shadowOf(list).performItemClick(3);
		assertNull(shadowOf(screen).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("该资讯暂不支持在本机查看", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void newsCampaignJoinsOnlyWithinItsDatesAndAfterLogin() throws Exception {
		// Flag "1" with a window around the current time makes the item a campaign.
		NewsItem campaign = new NewsItem();
		campaign.title = "注册即送50积分";
		campaign.content = "活动内容";
		campaign.type = 1;
		campaign.flag = "1";
		campaign.startTime = "2024-01-01 00:00:00";
		campaign.endTime = "2099-12-31 23:59:59";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("intent_key_news", campaign);

		NewsActivity loggedOut = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		// Without a user the screen starts login by itself, with no tap, and stays open.
		assertTrue(loggedOut.findViewById(R.id.news_action_button).isShown());
		assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut, 1).getComponent().getClassName());
		assertFalse(loggedOut.isFinishing());

		login("13900001310");
		// With a user inside the window, it forwards the same item to ShareActivity and finishes.
		NewsActivity within = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		Intent share = nextStarted(within, 1);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("注册即送50积分", ((NewsItem) share.getSerializableExtra("intent_key_news")).title);
		assertTrue(within.isFinishing());

		campaign.startTime = "2098-01-01 00:00:00";
		// Each time variant is put into a copy of the intent after campaign is changed.
		NewsActivity early = Robolectric.buildActivity(NewsActivity.class,
				new Intent(intent).putExtra("intent_key_news", campaign)).setup().get();
		assertEquals("活动尚未开始", ShadowToast.getTextOfLatestToast());
		campaign.startTime = "2020-01-01 00:00:00";
		campaign.endTime = "2020-12-31 23:59:59";
		NewsActivity late = Robolectric.buildActivity(NewsActivity.class,
				new Intent(intent).putExtra("intent_key_news", campaign)).setup().get();
		assertEquals("活动已经结束", ShadowToast.getTextOfLatestToast());
		// Neither out-of-window screen starts anything or finishes; each only shows its toast.
		for (NewsActivity a : new NewsActivity[] { early, late }) {
			assertNull(shadowOf(a).getNextStartedActivity());
			assertFalse(a.isFinishing());
		}
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void orderButtonLogsInFirstAndAnswersThePickingScreens() throws Exception {
		BusinessDetailActivity screen = loadedDetail(detail(1, ANJIA, "0113", "日常保洁"));
		// Opened without BusinessDisplayMode, the bar shows this order text.
		assertEquals("立即下单", text(screen, R.id.orderButton));
		screen.findViewById(R.id.orderButton).performClick();
		Intent loginIntent = nextStarted(screen, 1);
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		login("13900001320");
		// Result code 100 resumes the pending order for the passed industry, 0113.
		shadowOf(screen).receiveResult(loginIntent, 100, null);
		Intent order = nextStarted(screen, 1);
		assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(1, order.getIntExtra("businessCode", 0));
		assertEquals("0113", order.getStringExtra("industryCode"));

		// an industry row orders that industry straight away when logged in
		ViewGroup industries = (ViewGroup) screen.findViewById(R.id.industryList);
		((ViewGroup) industries.getChildAt(1)).getChildAt(1).performClick();
		// The second child of a row is its order button, and row index 1 is code 0105.
		assertEquals("0105", nextStarted(screen, 1).getStringExtra("industryCode"));

		// opened from the order screen's business list: the business is picked (result 2)
		BusinessFilterByAreaActivity filter = Robolectric.buildActivity(BusinessFilterByAreaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BusinessFilterByAreaActivity.class)
						.putExtra("IndustryCode", "0113").putExtra("IndustryName", "日常保洁").putExtra("orderStr", 1)).setup().get();
		// The orderStr extra of 1 marks the filter as opened from the order screen; it lists the
		// businesses for industry 0113, here exactly one.
		ListView businesses = (ListView) filter.findViewById(R.id.filter_list);
		assertTrue(waitFor(() -> businesses.getAdapter() != null && businesses.getAdapter().getCount() == 1, 5));
		shadowOf(businesses).performItemClick(0);
		BusinessDetailActivity picked = open(BusinessDetailActivity.class, nextStarted(filter, 1));
		assertTrue(waitFor(() -> text(picked, R.id.name).length() > 0, 5));
		assertEquals("预约服务", text(picked, R.id.orderButton));
		picked.findViewById(R.id.orderButton).performClick();
		// In that mode the order button returns the business as result 2 with its name and
		// industry, and finishes instead of ordering.
		assertTrue(picked.isFinishing());
		assertEquals(2, shadowOf(picked).getResultCode());
		assertEquals(ANJIA, shadowOf(picked).getResultIntent().getStringExtra("businessName"));
		assertEquals("0113", shadowOf(picked).getResultIntent().getStringExtra("industryCode"));

		// opened from an order (mode 1) there is no order bar
		BusinessDetailActivity fromOrder = loadedDetail(detail(1, ANJIA, "0113", "日常保洁").putExtra("BusinessDisplayMode", 1));
		// BusinessDisplayMode 1 hides the order bar entirely.
		assertFalse(fromOrder.findViewById(R.id.orderButton).isShown());
	}

	/** The rating list of a business with that many comments, once its first page of 10 is shown. */
	private BusinessRatingListActivity ratingsOnTheirFirstPage(int comments) throws Exception {
		seedComments(comments);
		// No Rating extra is passed, so the screen fetches page 1 itself.
		BusinessRatingListActivity screen = Robolectric.buildActivity(BusinessRatingListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BusinessRatingListActivity.class)
						.putExtra("BusinessCode", 1).putExtra("BusinessName", ANJIA)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_rating);
		assertTrue(waitFor(() -> list.getAdapter().getCount() - 2 == 10, 5));
		return screen;
	}

	@Test
	public void aFailedRatingPageIsAskedForAgain() throws Exception {
		BusinessRatingListActivity screen = ratingsOnTheirFirstPage(12);
		ListView list = (ListView) screen.findViewById(R.id.lv_rating);
		// The action bar title comes from the BusinessName extra.
		assertEquals(ANJIA, screen.getSupportActionBar().getTitle());

		server.seed("{\"businesses\":[]}"); // the server no longer knows the business
		loadMore(list);
		assertTrue(waitFor(() -> footerHint(list).getText().toString().equals("查看更多"), 5)); // no longer loading
		// The failed page adds nothing, and the screen stays open.
		assertEquals(10, list.getAdapter().getCount() - 2);
		assertFalse(screen.isFinishing());

		// With business 1 known again, the next tap asks for page 2 once more, giving 12 items
		// with none repeated.
		server.seed("{\"businesses\":[{\"businessCode\":1}]}");
		loadMore(list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() - 2 == 12, 5));
	}

	@Test
	public void aTapWhileLoadingLoadsNoOtherPage() throws Exception {
		// Twenty-five comments make pages of 10, 10 and 5.
		BusinessRatingListActivity screen = ratingsOnTheirFirstPage(25);
		ListView list = (ListView) screen.findViewById(R.id.lv_rating);
		loadMore(list);
		loadMore(list); // again before page 2 arrives
		assertTrue(waitFor(() -> list.getAdapter().getCount() - 2 == 20, 5));
		// The count has to stay at 20 for two more seconds: the second tap fetched no third page.
		assertFalse(waitFor(() -> list.getAdapter().getCount() - 2 != 20, 2));
		// Loading has ended and more pages remain, so the hint is back.
		assertEquals("查看更多", footerHint(list).getText().toString());
	}

	@Test
	public void aFailedNewsPageKeepsTheListAndIsAskedForAgain() throws Exception {
		StringBuilder news = new StringBuilder();
		for (int i = 1; i <= 12; i++) {
			// Items carry only a title and type 1.
			news.append(i > 1 ? "," : "").append("{\"title\":\"资讯").append(i).append("\",\"type\":1}");
		}
		server.seed("{\"news\":[" + news + "]}");
		NewsListActivity screen = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.news_list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() - 2 == 10, 5));
		System.setProperty("hskp.server", "http://127.0.0.1:1"); // nothing listens there
		try {
			loadMore(list);
			assertTrue(waitFor(() -> footerHint(list).getText().toString().equals("查看更多"), 5)); // no longer loading
		} finally {
			// Restored in finally, so a failing assertion does not leave later tests pointed at
			// the closed port.
			System.setProperty("hskp.server", server.origin());
		}
		// The failure keeps the list on screen with its 10 items; the next tap loads page 2.
		assertTrue(list.isShown());
		assertEquals(10, list.getAdapter().getCount() - 2);
		loadMore(list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() - 2 == 12, 5));
	}

	@Test
	public void promotionOrdersOnlyWithinItsTimeWindow() throws Exception {
		// The user is logged in first, so the time window is the only gate left.
		login("13900001330");
		// Windows in the future, in the past and around now, each with the order button text
		// expected for it.
		String[][] windows = { { "2098-01-01 00:00:00", "2099-12-31 23:59:59", "活动未开始" },
				{ "2020-01-01 00:00:00", "2020-12-31 23:59:59", "活动已结束" }, { "2024-01-01 00:00:00", "2099-12-31 23:59:59", "立即预约" } };
		for (String[] window : windows) {
			Promotion promotion = new Promotion();
			promotion.id = 11;
			promotion.businessCode = 1;
			promotion.businessName = ANJIA;
			promotion.industryCode = "0113";
			promotion.title = "日常保洁首单立减20元";
			promotion.startTime = window[0];
			promotion.endTime = window[1];
			PromotionDetailActivity screen = Robolectric.buildActivity(PromotionDetailActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), PromotionDetailActivity.class)
							.putExtra("intent_key_promotion", promotion).putExtra("intent_key_from_type", 2)).setup().get();
			assertEquals(window[2], text(screen, R.id.layout_promotion_item_order_button));
			screen.findViewById(R.id.layout_promotion_item_order_button).performClick();
			// The button starts the order at once, so no waiting is needed.
			Intent order = shadowOf(screen).getNextStartedActivity();
			if (window[2].equals("立即预约")) {
				assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
				assertEquals(2, order.getIntExtra("key_from_type", 0));
				assertEquals(11, order.getIntExtra("key_promotion_id", 0));
				// The promotion carries only the industry code; the order still receives the
				// industry name.
				assertEquals("日常保洁", order.getStringExtra("industryName"));
				assertTrue(screen.isFinishing());
			} else {
				assertNull(order);
				assertFalse(screen.isFinishing());
			}
		}
	}

	@Test
	public void serviceTapWithoutTheBusinessOpensTheServicesWithNoIndustries() throws Exception {
		// Business 99 is unknown to the server, so loading fails and noIndustry becomes visible.
		BusinessDetailActivity business = Robolectric.buildActivity(BusinessDetailActivity.class,
				detail(99, "无此商家", "0113", "日常保洁")).setup().get();
		assertTrue(waitFor(() -> business.findViewById(R.id.noIndustry).getVisibility() == View.VISIBLE, 5)); // it failed
		business.findViewById(R.id.serviceLayout).performClick();
		// The services screen still opens, with an empty industry array rather than none.
		assertEquals(0, nextStarted(business, 1).getStringArrayExtra("Industries").length);

		Promotion promotion = new Promotion();
		promotion.businessCode = 99;
		promotion.industryCode = "0113";
		promotion.startTime = "2024-01-01 00:00:00";
		promotion.endTime = "2099-12-31 23:59:59";
		PromotionDetailActivity screen = Robolectric.buildActivity(PromotionDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PromotionDetailActivity.class)
						.putExtra("intent_key_promotion", promotion)).setup().get();
		screen.findViewById(R.id.layout_business_comment_view).performClick(); // before the reply
		// The promotion's business comment view likewise passes an empty industry array.
		assertEquals(0, nextStarted(screen, 1).getStringArrayExtra("Industries").length);
	}
}
