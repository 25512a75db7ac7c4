/*
 * Extends ListView with a pull-down refresh header and a pull-up load footer. onTouchEvent turns
 * vertical finger movement into header height or footer bottom margin. On release it either fires
 * the XListViewListener callback, or lets resetHeaderHeight/resetFooterHeight start a Scroller
 * animation that computeScroll applies frame by frame; scrollDirection chooses which view that
 * animation drives. The view registers itself as its own scroll listener, caches the item count
 * and forwards callbacks to the listener given to setOnScrollListener. The footer joins the list
 * on the first setAdapter call.
 */
package cn.cq.besttone.app.hskp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;

public class XListView extends ListView implements OnScrollListener {
	// 回弹对象：0 为头部，1 为底部
	private int scrollDirection;
	/**
	 * -1 means no gesture is being tracked; onTouchEvent sets it back to -1 on release or cancel
	 * and seeds it from the next event.
	 */
	private float lastY = -1;
	// 头部
	private XListViewHeader headerView;
	private TextView headerTimeView;
	RelativeLayout headerViewContent;
	// 底部
	private XListViewFooter footerView;
	private Scroller scroller;
	private OnScrollListener scrollListener;
	private XListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean pullRefreshing = false;
	private boolean pullLoading;
	private boolean footerAdded = false;
	/**
	 * Header height in pixels that a pull must exceed to arm and trigger a refresh, and the height
	 * the header animates back to while a refresh runs.
	 */
	int pullRefreshHeight;
	/**
	 * Cached from onScroll; it counts header and footer rows too, so totalItemCount - 1 is the
	 * footer's position once the footer is attached.
	 */
	private int totalItemCount;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 	更新底部高度
	 * 
	 * @param delta
	 * 	偏移量
	 */
	private void updateFooterHeight(float delta) {
		// delta is already the inverted, damped finger movement, so pulling up raises the margin.
		// E.g. margin 40 plus delta 15 gives 55, above 50, so the footer shows state 1.
		int bottomMargin = footerView.getBottomMargin() + (int) delta; // 增加底部向上的高度
		if (pullLoadEnable && !pullLoading) {
			if (bottomMargin > 50) { // 松开加载
				footerView.setState(1);
			} else { // 箭头向下
				footerView.setState(0);
			}
		}
		footerView.setBottomMargin(bottomMargin);
	}

	/**
	 *  更新头部
	 * @param delta
	 */
	private void updateHeaderHeight(float delta) {
		headerView.setVisiableHeight((int) delta
				+ headerView.getVisiableHeight());

		// 未处于刷新状态，更新箭头
		if (pullRefreshEnable && !pullRefreshing) {
			if (headerView.getVisiableHeight() > pullRefreshHeight) {
				// 松开刷新
				headerView.setState(1);
			} else {
				// 向下拉
				headerView.setState(0);
			}
		}
		// Keeps the list pinned to its top while the header grows, so the drag lengthens the
		// header instead of scrolling rows.
		setSelection(0); // 滑动至第一个位置
	}

	/**
	 * 	初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Calls super because the overridden setOnScrollListener only stores an outside listener;
		// this view must stay the real listener to cache totalItemCount and forward events.
		super.setOnScrollListener(this);

		// 头部
		headerView = new XListViewHeader(context);
		headerViewContent = (RelativeLayout) headerView.findViewById(R.id.list_item_header_content);
		headerTimeView = (TextView) headerView.findViewById(R.id.htv_refresh_time);
		addHeaderView(headerView);

		// 底部
		footerView = new XListViewFooter(context);
		// The footer is only created here; setAdapter attaches it to the list.
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
	}

	/**
	 * 	通知XListViewScrollListener回调
	 */
	private void notifyScrollCallback() {
		// Only an XListViewScrollListener gets onXScrolling, which fires on header drags and on
		// every animation frame in computeScroll.
		if (scrollListener instanceof XListViewScrollListener) {
			((XListViewScrollListener) scrollListener).onXScrolling(this);
		}
	}

	/*
	 * 重置头部
	 */
	private void resetHeaderHeight() {
		// 头部高度
		int height = headerView.getVisiableHeight();
		// 头部高度为0，或正在刷新且未超过刷新高度时，不进行重置
		if (height == 0 || (pullRefreshing && height <= pullRefreshHeight)) {
			// While refreshing at or below the threshold the header stays where it is, so it keeps
			// showing the refreshing state.
			return;
		}
		
		// 头部向上
		int finalHeight = 0; // 正常情况下，全部隐藏头部
		// E.g. height 150 with threshold 100 while refreshing animates from 150 down to 100;
		// otherwise the header goes to 0 and is fully hidden, both over 400 ms.
		if (pullRefreshing && height > pullRefreshHeight) {
			// 正在刷新，只需要滚到 pullRefreshHeight 即可
			finalHeight = pullRefreshHeight;
		}

		// 设置滑动方向
		scrollDirection = 0;
		// 滚动到目标高度
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		// invalidate leads to computeScroll, which applies the animation.
		invalidate();
	}

	/**
	 * 重置底部
	 */
	private void resetFooterHeight() {
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			scrollDirection = 1;
			// Animates the margin from its current value down to 0 over 400 ms.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	/**
	 * 	更新加载状态，并回调
	 */
	final void startLoadMore() {
		// A pull or tap while a load is in progress starts no second one.
		if (pullLoading) {
			return;
		}
		// Stays true until stopLoadMore, so further pulls cannot start another load or change the
		// footer state.
		pullLoading = true; // 正在加载
		footerView.setState(2);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * 	停止加载
	 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			// Returns the footer to its idle state 0; the margin itself is reset by
			// resetFooterHeight on release.
			footerView.setState(0);
		}
	}

	/**
	 * 	停止刷新
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is in progress.
		if (pullRefreshing) {
			pullRefreshing = false;
			// With pullRefreshing now false, the header animates all the way to 0.
			resetHeaderHeight();
		}
	}

	/**
	 * 回弹滚动
	 */
	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation has ended, which stops the redraw
		// loop.
		if (scroller.computeScrollOffset()) { // 计算滑动
			if (scrollDirection == 0) { // 头部回弹
				headerView.setVisiableHeight(scroller.getCurrY()); // 设置可见高度
			} else { // 底部回弹
				footerView.setBottomMargin(scroller.getCurrY()); // 设置底层高度
			}
			// Requests another frame so computeScroll runs again until the scroller finishes.
			postInvalidate();
			notifyScrollCallback();
		}
		super.computeScroll();
	}
	
	public TextView getHeaderTimeView() {
		return headerTimeView;
	}
	
	public XListViewHeader getHeaderView() {
		return headerView;
	}

	public RelativeLayout getHeaderViewContent() {
		return headerViewContent;
	}

	/**
	 * Exposes the same Scroller that the header and footer animations share.
	 */
	public Scroller getScroll() {
		return this.scroller;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) { // 没有滑动监听，不进行处理
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) { // 没有滑动监听，不进行处理
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 	处理下拉刷新与上拉加载的触摸事件
	 * @param ev
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds lastY when ACTION_DOWN never reached this view, so the first move has a zero delta
		// instead of a jump.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE: // 移动
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header drag applies at the top when pulling down, or in either direction while
			// the header is still open, so pushing up shrinks it. Dividing by 1.8 damps the drag:
			// a 90 px move changes the height by 50 px.
			if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) { // 下拉
				updateHeaderHeight(deltaY / 1.8f);
				notifyScrollCallback();
			} else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0)) { //上拉
				// Negated so that an upward finger move (negative deltaY) grows the footer margin.
				updateFooterHeight(-deltaY / 1.8f);
			}
			break;
		default: // 抬起
			// Covers ACTION_UP, ACTION_CANCEL and any other action: it ends tracking, then decides
			// on refresh or load.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// 触发刷新
				if (pullRefreshEnable && headerView.getVisiableHeight() > pullRefreshHeight) {
					// Set before resetHeaderHeight so the header stops at the threshold instead of
					// collapsing.
					pullRefreshing = true;
					headerView.setState(2);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeaderHeight(); // 重置头部
			} else if (getLastVisiblePosition() == totalItemCount - 1) { // 触发加载更多
				// 加载更多
				if (pullLoadEnable && footerView.getBottomMargin() > 50) {
					// Needs the same 50 px margin that updateFooterHeight uses for state 1.
					startLoadMore();
				}
				resetFooterHeight(); // 重置底部
			}
			break;
		}
		// Always passes the event on, so normal list scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 	设置适配器，首次设置时添加底部
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			// Added before super.setAdapter so the adapter is wrapped with the footer; the flag
			// keeps repeated calls from adding it twice.
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 	设置ScrollListener
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not call super: this view stays registered from init and forwards events to l from
		// onScroll and onScrollStateChanged.
		scrollListener = l;
	}

	/**
	 * 设置上拉加载使能
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!pullLoadEnable) {
			footerView.hide();
			footerView.setOnClickListener(null);
		} else {
			// Re-enabling clears the loading flag, shows the idle footer and gives it a
			// FooterClickListener.
			pullLoading = false;
			footerView.show();
			footerView.setState(0);
			footerView.setOnClickListener(new FooterClickListener(this));
		}
	}

	/**
	 * 	设置头部使能
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!pullRefreshEnable) {
			// INVISIBLE hides the header content but keeps its space; drags still change the
			// header height, and only the state updates and the refresh trigger are skipped.
			headerViewContent.setVisibility(View.INVISIBLE);
		} else {
			headerViewContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置刷新时间
	 * @param text
	 */
	public void setRefreshTime(String text) {
		headerTimeView.setText(text);
	}

	public void setXListViewListener(XListViewListener l) {
		listener = l;
	}

}
