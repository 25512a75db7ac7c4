/*
 * Drives the search tab of NewHomeActivity and the CommonActivity screens it starts, against the
 * test server. searchTab opens the tab and waits for the keyword cloud. search types a keyword,
 * taps search and builds the started screen from the intent. Tests seed goods to shape the result
 * pages, and the @After reset restores the default data after every test. The helpers read words
 * from the cloud's children and names from the list rows on screen.
 */
package cn.cq.besttone.app.hskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.activity.NewHomeActivity;
import cn.cq.besttone.app.hskp.customui.KeywordsFlow;
import cn.cq.besttone.app.hskp.fragment.ProductDetailFragment;
import cn.cq.besttone.app.hskp.fragment.ProductListFragment2;
import cn.cq.besttone.app.hskp.model.Goods;

/** The search tab: keyword cloud, keyword search with paging, a result's detail. */
public class SearchTest extends AppTest {

	/**
	 * Runs after every test, so the goods seeded by one test never reach the next.
	 */
	@After
	public void seedAgain() {
		server.reset();
	}

	@Test
	public void cloudShowsKeywordsChangesAndSearchesATappedOne() throws Exception {
		NewHomeActivity home = searchTab();
		List<String> first = cloud(home);
		KeywordsFlow flow = (KeywordsFlow) home.findViewById(R.id.search_keyword_flow);
		home.findViewById(R.id.search_change_btn).performClick();
		// the old words fly out over the tab's duration while the new ones fly in
		assertEquals(2 * KeywordsFlow.MAX, flow.getChildCount());
		assertEquals(800L, flow.getChildAt(0).getAnimation().getDuration());
		// Passes once only the new words remain, MAX of them, and they differ from the first set.
		assertTrue(waitFor(() -> cloud(home).size() == KeywordsFlow.MAX && !cloud(home).equals(first), 3));
		TextView word = (TextView) flow.getChildAt(0);
		word.performClick();
		// A tapped word starts CommonActivity with a result-list fragment and the word as keyWord.
		Intent results = nextStarted(home, 1);
		assertTrue(results.getSerializableExtra("fragment") instanceof ProductListFragment2);
		assertEquals(word.getText().toString(), results.getBundleExtra("bundle").getString("keyWord"));
	}

	@Test
	public void typedKeywordListsMatchingGoodsAndPullRefreshes() throws Exception {
		CommonActivity screen = search("保洁");
		ListView list = (ListView) screen.findViewById(R.id.nurse_list_lv);
		assertTrue(waitFor(() -> names(list).equals(Arrays.asList("日常保洁（3小时）", "新房开荒保洁")), 5));
		// The two default matches fill one page, so both paging buttons stay hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.prev_page).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.next_page).getVisibility());
		// The new seed only shows after a pull, which proves the pull reloads from the server.
		server.seed("{goods:[" + goods(1, "家庭保洁套餐") + "]}");
		pull(list);
		assertTrue(waitFor(() -> names(list).equals(Arrays.asList("家庭保洁套餐")), 5));
	}

	@Test
	public void resultRowOpensTheGoodsDetailWithItsCategory() throws Exception {
		CommonActivity screen = search("空调");
		ListView list = (ListView) screen.findViewById(R.id.nurse_list_lv);
		assertTrue(waitFor(() -> names(list).size() == 1, 5));
		// Position 1 is the first result, because the list's header sits at position 0.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent intent = nextStarted(screen, 1);
		assertTrue(intent.getSerializableExtra("fragment") instanceof ProductDetailFragment);
		// The started detail carries 300 under "query" and the goods itself under "data".
		assertEquals(300, intent.getBundleExtra("bundle").getInt("query"));
		assertEquals("空调清洗保养", ((Goods) intent.getBundleExtra("bundle").getSerializable("data")).getName());
		// Building the detail screen from the same intent checks that it renders the goods it was
		// given.
		CommonActivity detail = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
		assertEquals("空调清洗保养", ((TextView) detail.findViewById(R.id.product_detail_name_tv)).getText().toString());
	}

	@Test
	public void keywordWithoutMatchClosesTheScreenWithItsMessage() throws Exception {
		CommonActivity screen = search("钟点工");
		// A keyword that matches no goods closes the results screen and leaves the message as the
		// latest toast.
		assertTrue(waitFor(screen::isFinishing, 5));
		assertEquals("无搜索结果，请更换搜索条件后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lastPageHidesNextAndShowsPrevious() throws Exception {
		StringBuilder many = new StringBuilder();
		// 21 goods split into a full page of 20 and a last page holding only the 21st.
		for (int i = 1; i <= 21; i++) {
			many.append(i > 1 ? "," : "").append(goods(i, "保洁" + i));
		}
		server.seed("{goods:[" + many + "]}");
		CommonActivity screen = search("保洁");
		ListView list = (ListView) screen.findViewById(R.id.nurse_list_lv);
		// count reads the adapter, while names reads only the rows laid out on screen, so a full
		// page is checked by count.
		assertTrue(waitFor(() -> count(list) == 20, 5));
		assertEquals(View.GONE, screen.findViewById(R.id.prev_page).getVisibility());
		screen.findViewById(R.id.next_page).performClick();
		assertTrue(waitFor(() -> names(list).equals(Arrays.asList("保洁21")), 5));
		assertEquals(View.GONE, screen.findViewById(R.id.next_page).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.prev_page).getVisibility());
	}

	private NewHomeActivity searchTab() throws Exception {
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		home.findViewById(R.id.tab_search_ll).performClick();
		// The wait's result is not asserted; callers that need the cloud check it themselves.
		waitFor(() -> cloud(home).size() == KeywordsFlow.MAX, 3);
		return home;
	}

	/** Types the keyword in the search tab, taps search and opens the screen the tab asks for. */
	private CommonActivity search(String keyword) throws Exception {
		NewHomeActivity home = searchTab();
		((EditText) home.findViewById(R.id.search_keyword_edt)).setText(keyword);
		home.findViewById(R.id.search_keyword_ib).performClick();
		// The tab only starts an intent; building CommonActivity from it is what runs the search.
		return Robolectric.buildActivity(CommonActivity.class, nextStarted(home, 1)).setup().get();
	}

	private static List<String> cloud(NewHomeActivity home) {
		KeywordsFlow flow = (KeywordsFlow) home.findViewById(R.id.search_keyword_flow);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < flow.getChildCount(); i++) {
			words.add(((TextView) flow.getChildAt(i)).getText().toString());
		}
		return words;
	}

	private static int count(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The names of the result rows on screen. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without a name view, such as the header and footer, give null and are skipped.
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.list_item_name_tv);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	private static String goods(int id, String name) {
		// Gives each goods an id of 9 followed by its number, for example 921 for 21, and an
		// orderCount equal to that number.
		return "{goodsId:'9" + id + "',goodsName:'" + name + "',goodsPrice:100,priceLabel:'次',goodsContent:'',"
				+ "supplierId:1,regions:'395',cateId:'200',orderCount:" + id + "}";
	}
}
