/*
 * Shows every customer comment for one business as a paged list. onCreate reads the business code,
 * name, request time and an optional first page from the intent. If a first page came along it is
 * bound directly; otherwise page 1 is requested. Each request goes through the shared
 * PromotionListRequest and comes back through PromotionListPresenter to onResponse or onError.
 * pageIndex and loading track the page last asked for, so a failed request can roll the number
 * back and the load-more footer can ask for it again. The footer's listener is attached only while
 * the server reports pages after the current one.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.RatingListAdapter;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.model.UserInfo;
import cn.cq.besttone.app.hskp.net.request.impl.PromotionListRequest;
import cn.cq.besttone.app.hskp.net.response.RatingPage;
import cn.cq.besttone.app.hskp.net.response.CommentItem;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.PromotionListPresenter;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.widget.XListViewListener;
import cn.cq.besttone.app.hskp.widget.XListView;
import cn.cq.besttone.library.core.util.LogUtil;

import com.actionbarsherlock.view.MenuItem;

/**
 * 
 * 商家所有评论列表
 * 
 */
public class BusinessRatingListActivity extends BaseActivity implements
		ResponseListener, XListViewListener {
	private RatingListAdapter adapter = null;
	private int businessCode;
	private String businessName;
	private String requestTime;
	/**
	 * Starts at 0 and requestPage raises it before sending, so the first request asks for page 1;
	 * a successful response resets it to the server's currentPage.
	 */
	private int pageIndex;// 记录用于请求网络数据上一个页面的索引
	/**
	 * Set by requestPage; rollbackPageRequest decrements pageIndex only while this is set, and
	 * clears it.
	 */
	private boolean loading = false;// 是否正在请求网络数据

	private UserInfo userInfo;
	private PromotionListRequest ratingRequest;// 所有评论请求
	private PromotionListPresenter ratingLoader;
	private XListView listView = null;
	/**
	 * Optional first page handed over in the intent extra "Rating"; when it is null the activity
	 * loads page 1 itself.
	 */
	private RatingPage ratingPage;// 评论页面

	// 判断是否还有下一页数据
	private boolean hasMorePages(int pageIndex, int pageCount) {
		// For example, page 2 of 3 gives true and page 3 of 3 gives false.
		return pageIndex < pageCount;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		listView = (XListView) findViewById(R.id.lv_rating);

		// One request object serves every page; requestPage sets its fields again before each
		// send.
		ratingRequest = new PromotionListRequest();
		ratingLoader = new PromotionListPresenter();
		// Results for requests sent with this presenter arrive in onResponse or onError; onDestroy
		// detaches this listener.
		ratingLoader.setListener(this);

		adapter = new RatingListAdapter(this, businessCode);
		listView.setAdapter(adapter);
		// Footer loading starts off and is switched on only once a page reports more pages after
		// it. Pull-to-refresh stays off, which is why onRefresh is empty.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(false);
	}

	/**
	 * 获取最评评论
	 */
	private void bindRatings() {
		if (ratingPage == null) {
			requestPage();
		} else {
			// Copies the handed-over comments into an array for the adapter, casting each element
			// to CommentItem.
			CommentItem[] items = new CommentItem[ratingPage.comments.size()];
			for (int i = 0; i < items.length; i++) {
				items[i] = (CommentItem) ratingPage.comments.get(i);
			}
			adapter.setComments(items);

			if (hasMorePages(ratingPage.currentPage, ratingPage.totalPages)) {
				enableLoadMore();
				// pageIndex goes from 0 to 1 here, so the first requestPage from the footer asks
				// for page 2.
				pageIndex++;
			} else {
				disableLoadMore();
			}
		}
	}

	private void requestPage() {
		// Marks a request in flight and moves to the next page before sending, so a failure can
		// undo exactly this step.
		loading = true;
		pageIndex++;
		// Without user info, only the business, page, page size 10 and request time are sent;
		// otherwise the user id and token are added as well.
		if (userInfo == null) {
			ratingRequest.setBusinessCode(businessCode).setPage(pageIndex)
					.setPageSize(10)
					.setRequestTime(requestTime)
					.send(this, ratingLoader);
		} else {// 登陆请求（获取自己是否对商家的这些评论点过赞，来动态设置状态）
			ratingRequest.setBusinessCode(businessCode).setPage(pageIndex)
					.setPageSize(10)
					.setUserId(userInfo.userId)
					.setRequestTime(requestTime)
					.setToken(userInfo.token).send(this, ratingLoader);
		}
	}

	private void enableLoadMore() {
		listView.setPullLoadEnable(true);
		// Reattaches this activity as the listener, because disableLoadMore clears it.
		listView.setXListViewListener(this);
	}

	private void disableLoadMore() {
		listView.setPullLoadEnable(false);
		// Clearing the listener keeps a pull past the last page from reaching onLoadMore.
		listView.setXListViewListener(null);
	}

	// 请求没有成功时，回滚页码
	private void rollbackPageRequest() {
		// Acts only while a request is marked as loading. For example, a failed request for page 3
		// puts pageIndex back to 2, so the next pull asks for page 3 again.
		if (loading) {
			loading = false;
			pageIndex--;
		}
	}

	@Override
	public void onError(BaseResponseHandler response) {
		if (response.getResponse() == null) { // a timeout brings no page: the footer may ask again
			rollbackPageRequest();
			listView.stopLoadMore();
		}
		// A RatingPage delivered as an error first scrolls to the top and rolls back the page
		// number, then has its status examined.
		if (response.getResponse() instanceof RatingPage) {
			listView.scrollTo(0, 0);
			rollbackPageRequest();

			RatingPage ratingResponse = (RatingPage) response
					.getResponse();
			// A non-zero status carries an error code. Codes 99990 and 99991 select localized
			// strings and any other code uses the server's message. The text is only logged; the
			// adapter is told the load failed and the footer stops.
			if (ratingResponse != null && ratingResponse.status != 0) {
				final int errorCode = ratingResponse.error.getCode();
				String errorString = null;
				switch (errorCode) {
				case 99990:
					errorString = getString(R.string.err_http_timeout);
					break;
				case 99991:
					errorString = getString(R.string.err_http_connect);
					break;
				default:
					errorString = ratingResponse.error.getMessage();
					break;
				}
				LogUtil.e("BusinessRatingListActivity", errorString);
				adapter.onLoadFailed();
				listView.stopLoadMore();
			} else {
				Toast.makeText(this, R.string.err_unknown, Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
	}

	/*
	 * ResponseListener
	 */
	@Override
	public void onResponse(BaseResponseHandler response) {
		if (response.getResponse() instanceof RatingPage) {
			listView.scrollTo(0, 0);
			RatingPage ratingResponse = (RatingPage) response.getResponse();
			// Here a non-zero status with an error object is a failure, and a non-zero status
			// without one is taken as a valid page. A missing page or status 0 closes the screen,
			// as in onError.
			if (ratingResponse != null && ratingResponse.status != 0) {
				if (ratingResponse.error != null) {
					final int errorCode = ratingResponse.error.getCode();
					String errorString = null;
					switch (errorCode) {
					case 99990:
						errorString = getString(R.string.err_http_timeout);
						break;
					case 99991:
						errorString = getString(R.string.err_http_connect);
						break;
					default:
						errorString = ratingResponse.error.getMessage();
						break;
					}
					Log.e("BusinessRatingListActivity", errorString);
					adapter.onLoadFailed();
					// The page number is rolled back so the same page can be requested again.
					rollbackPageRequest();
				} else {
					// Page 1 replaces the adapter's content; any later page is appended to it.
					if (ratingResponse.currentPage == 1) {
						adapter.setPage(ratingResponse);
					} else {
						adapter.addPage(ratingResponse);
					}
					listView.stopLoadMore();

					// pageIndex follows the page the server actually returned, so the next
					// load-more asks for currentPage + 1.
					pageIndex = ratingResponse.currentPage;
					if (hasMorePages(ratingResponse.currentPage,
							ratingResponse.totalPages)) {
						enableLoadMore();
					} else {
						disableLoadMore();
					}
				}
			} else {
				Toast.makeText(this, R.string.err_unknown, Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
	}

	/*
	 * XListViewListener
	 */
	@Override
	public void onRefresh() {
	}

	/*
	 * XListViewListener
	 */
	@Override
	public void onLoadMore() {
		// Reached only while enableLoadMore has attached this activity as the list's listener.
		LogUtil.d("BusinessRatingListActivity", "onLoadMore");
		requestPage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_list);
		// A null result selects the request without user id and token in requestPage.
		userInfo = BaseApplication.getDataManager().getUserInfo();
		Intent intent = getIntent();
		// -1 is the fallback when the extra is missing, and it is still sent as the business code.
		businessCode = intent.getIntExtra("BusinessCode", -1);
		businessName = intent.getStringExtra("BusinessName");
		requestTime = intent.getStringExtra("RequestTime");
		ratingPage = (RatingPage) intent.getSerializableExtra("Rating");
		if (!TextUtils.isEmpty(businessName))
			actionBar.setTitle(businessName);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The views and request objects must exist before bindRatings, which either fills the
		// adapter or sends a request.
		initViews();
		bindRatings();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ratingLoader != null) {
			// Detaches the activity from the presenter it registered with in initViews.
			ratingLoader.setListener((ResponseListener) null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
