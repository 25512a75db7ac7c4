/*
 * A ListView with a pull-to-refresh header above the rows and a footer holding previous-page and
 * next-page buttons. The header is measured once and then hidden by a negative top padding equal
 * to its height. onTouchEvent tracks a drag that starts at the first row and moves the header by
 * changing that padding, switching among idle, pull, release and refreshing states.
 * updateHeaderState redraws the arrow, spinner and tip text for each state. Pulling stays off
 * until setRefreshListener is called, and after onRefresh fires the caller must call
 * onRefreshComplete to hide the header and allow another pull.
 */
package cn.cq.besttone.app.hskp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;

import java.util.Date;

public class AppleListView extends ListView implements AbsListView.OnScrollListener {

	private final static int STATE_RELEASE = 0;// 松开刷新
	private final static int STATE_PULL = 1;// 下拉刷新
	private final static int STATE_REFRESHING = 2;// 正在刷新
	private final static int STATE_LOCKED = 4;// 锁定状态，不允许刷新
	private final static int STATE_IDLE = 3;// 闲置状态

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;

	private int headWidth;
	private int headHeight;

	/**
	 * Y of the touch where the current pull began; every drag distance below is measured from it.
	 */
	private int startY;
	/**
	 * True from the first down or move seen while row 0 is visible until the finger lifts.
	 */
	private boolean isPulling;
	private int state;
	/**
	 * Set on entering STATE_RELEASE so that a later return to STATE_PULL turns the arrow back;
	 * cleared by that replay or by ACTION_UP.
	 */
	private boolean needsFlip;

	private LayoutInflater inflater;

	private Button prevPageButton;
	private Button nextPageButton;

	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	private int firstVisibleItem;// listview中第一条可见条目

	private RefreshListener refreshListener;

	private boolean pullEnabled;// 是否允许刷新

	public AppleListView(Context context) {
		super(context);
		init(context);
	}

	public AppleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 滑动时的背景色设为透明
		this.setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		inflater = LayoutInflater.from(context);
		initHeaderView();
		initFooterView();
		setOnScrollListener(this);
		initAnimations();
		state = STATE_IDLE;
		// Stays false until setRefreshListener is called, so without a listener every touch goes
		// straight to the ListView.
		pullEnabled = false;
	}

	private void initHeaderView() {
		headView = (LinearLayout) inflater.inflate(R.layout.apple_list_head,
				null);

		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// Measured before any layout pass so that headHeight is known for the hiding padding and
		// for the pull threshold.
		measureHeaderView(headView);
		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();

		// A top padding of minus its own height moves the header fully out of sight;
		// updateHeaderState restores this value for STATE_IDLE and uses 0 for STATE_REFRESHING.
		headView.setPadding(0, -1 * headHeight, 0, 0);
		headView.invalidate();
		// 添加为列表头部
		this.addHeaderView(headView, null, false);
	}

	private void initFooterView() {
		View footerView = inflater.inflate(R.layout.apple_list_footer, null);
		prevPageButton = (Button) footerView.findViewById(R.id.prev_page);
		nextPageButton = (Button) footerView.findViewById(R.id.next_page);
		// Added as a non-selectable footer, so the row itself is never reported as a list item
		// click and only its buttons react.
		this.addFooterView(footerView, null, false);
	}

	private void initAnimations() {
		// Turns the arrow from 0 to -180 degrees about its centre over 250 ms, and fillAfter keeps
		// it turned after the animation ends; flipDownAnimation turns it back in 200 ms.
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
	}

	@Override
	public void onScroll(AbsListView view, int newFirstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept so that onTouchEvent only starts a pull while the header row, position 0, is the
		// first visible item.
		firstVisibleItem = newFirstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pullEnabled) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the start point only when the list is scrolled to the top; a press lower in
			// the list starts nothing.
			if (firstVisibleItem == 0 && !isPulling) {
				isPulling = true;
				startY = (int) event.getY();
			}
			break;

		case MotionEvent.ACTION_UP:// 当屏幕触碰停止时
			// A drag short of the threshold snaps the header back to hidden, while one past it
			// starts the refresh and calls the listener; during a refresh the lift changes
			// nothing, so the header stays open.
			if (state != STATE_REFRESHING && state != STATE_LOCKED) {
				if (state == STATE_PULL) {
					state = STATE_IDLE;
					updateHeaderState();
				}
				if (state == STATE_RELEASE) {
					state = STATE_REFRESHING;
					updateHeaderState();
					notifyRefresh();
				}
			}
			// Reset so that the next gesture must start again from row 0.
			isPulling = false;
			needsFlip = false;
			break;

		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// A drag that began lower in the list can still start a pull once row 0 scrolls into
			// view; the start point is then this move's Y.
			if (!isPulling && firstVisibleItem == 0) {
				isPulling = true;
				startY = tempY;
			}

			if (state != STATE_REFRESHING && isPulling && state != STATE_LOCKED) {
				// The state checks run one after another, so one move event can go from
				// STATE_RELEASE back to STATE_PULL, or from STATE_IDLE to STATE_PULL with the
				// padding set in the same event.
				if (state == STATE_RELEASE) {
					// Keeps the list pinned at the top while the header is being dragged.
					setSelection(0);
					// Distances are divided by 3 so the header moves a third as far as the finger;
					// with headHeight 60, falling back below a 180 px drag returns to STATE_PULL.
					if (((tempY - startY) / 3 < headHeight)
							&& (tempY - startY) > 0) {
						state = STATE_PULL;
						updateHeaderState();
					} else if (tempY - startY <= 0) {
						state = STATE_IDLE;
						updateHeaderState();
					}
				}
				if (state == STATE_PULL) {
					setSelection(0);
					// Example: headHeight 60 and a 180 px drag give 180 / 3 = 60, which reaches
					// the threshold and arms the refresh.
					if ((tempY - startY) / 3 >= headHeight) {
						state = STATE_RELEASE;
						needsFlip = true;
						updateHeaderState();
					} else if (tempY - startY <= 0) {
						state = STATE_IDLE;
						updateHeaderState();
					}
				}
				if (state == STATE_IDLE) {
					if (tempY - startY > 0) {
						state = STATE_PULL;
						updateHeaderState();
					}
				}

				// Top padding grows from -headHeight by a third of the drag; a 90 px drag with
				// headHeight 60 gives -60 + 30 = -30, so half the header shows.
				if (state == STATE_PULL) {
					headView.setPadding(0, -1 * headHeight
							+ (tempY - startY) / 3, 0, 0);

				}
				// Past the threshold the padding turns positive and leaves a gap above the fully
				// shown header; a 240 px drag with headHeight 60 gives 80 - 60 = 20.
				if (state == STATE_RELEASE) {
					headView.setPadding(0, (tempY - startY) / 3 - headHeight,
							0, 0);
				}
			}
			break;
		}
		// Every event still reaches the ListView, so normal scrolling and clicks keep working
		// alongside the pull.
		return super.onTouchEvent(event);
	}

	/**
	 * Callers assign state first; this method only updates the views, the header padding for the
	 * refreshing and idle states, and needsFlip.
	 */
	private void updateHeaderState() {
		switch (state) {
		case STATE_RELEASE:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			// Clearing first makes the flip start again from 0 even if an earlier animation is
			// still running.
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(flipUpAnimation);

			tipsTextView.setText("松开刷新");
			break;
		case STATE_PULL:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE状态转变来的
			if (needsFlip) {
				needsFlip = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(flipDownAnimation);
				tipsTextView.setText("下拉刷新");
			} else {
				tipsTextView.setText("下拉刷新");
			}
			break;

		case STATE_REFRESHING:
			// Zero padding shows the whole header, spinner included, for as long as the refresh
			// lasts.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			break;
		case STATE_IDLE:
			// Hides the header again, and clearing the animation drops the fillAfter rotation so
			// the next pull starts with the arrow unrotated.
			headView.setPadding(0, -1 * headHeight, 0, 0);

			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			tipsTextView.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Supplying a listener is what turns pulling on; a null listener still enables it, and
	 * notifyRefresh then calls nothing.
	 */
	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		pullEnabled = true;
	}

	public void setPrevPageListener(View.OnClickListener onClickListener) {
		prevPageButton.setOnClickListener(onClickListener);
	}

	public void setNextPageListener(View.OnClickListener onClickListener) {
		nextPageButton.setOnClickListener(onClickListener);
	}

	public void showPrevPage() {
		prevPageButton.setVisibility(View.VISIBLE);
	}

	public void hidePrevPage() {
		prevPageButton.setVisibility(View.GONE);
	}

	public void showNextPage() {
		nextPageButton.setVisibility(View.VISIBLE);
	}

	public void hideNextPage() {
		nextPageButton.setVisibility(View.GONE);
	}

	/**
	 * Must be called when the refresh finishes; until then the list stays in STATE_REFRESHING and
	 * ignores new pulls.
	 */
	public void onRefreshComplete() {
		state = STATE_IDLE;
		lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
		updateHeaderState();
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Measures a view that has no parent yet: width follows its layout width against a zero-size
	 * parent, and height is unconstrained unless the params give a positive exact height, since
	 * WRAP_CONTENT and FILL_PARENT are negative constants.
	 */
	private void measureHeaderView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			// A view inflated with a null root has no layout params, so defaults are made here.
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Stamps the last-updated text before setting the adapter, so the header shows when the data
	 * was first loaded.
	 */
	public void setAdapterWithTime(BaseAdapter adapter) {
		lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// An IndexOutOfBoundsException thrown while drawing the children is dropped, so that frame
		// is left unfinished instead of ending the app.
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
		}
	}

	/**
	 * 定义Listview刷新接口
	 */
	public interface RefreshListener {
		/**
		 * Called once each time a release past the threshold starts a refresh.
		 */
		public void onRefresh();
	}

}
