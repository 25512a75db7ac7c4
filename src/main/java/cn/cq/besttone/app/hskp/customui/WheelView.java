/*
 * A vertical picker that draws an adapter's items around a highlighted center row. Touches go to a
 * GestureDetector built on WheelGestureListener, and fling and snap steps are driven by messages
 * to WheelScrollHandler. Both are given this view and share its package-private scroll fields
 * (scrollingOffset, lastScrollY, scroller, animationHandler). doScroll turns a pixel offset into
 * whole-row changes of currentItem, justify animates the leftover offset back toward a row, and
 * finishScrolling tells listeners the motion is over.
 */
package cn.cq.besttone.app.hskp.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.cq.besttone.app.hskp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动，中间一行为当前值，标签（如"年"）画在当前值右侧.
 * 手势由WheelGestureListener处理，惯性滚动和回正由WheelScrollHandler驱动.
 */
public class WheelView extends View {

	/** 回正动画时长 */
	private static final int SCROLLING_DURATION = 400;
	/** 最小滚动距离 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/** 滚动消息：结束后回正 */
	static final int MESSAGE_SCROLL = 0;
	/** 回正消息：结束后停止滚动 */
	private static final int MESSAGE_JUSTIFY = 1;
	/** 可见行数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 当前值与标签的间距 */
	private static final int LABEL_OFFSET = 8;

	/** 文字大小（像素），由WheelDatePicker按屏幕高度设置 */
	public int textSize;

	WheelAdapter adapter;
	/**
	 * Index of the row drawn at the center. setCurrentItem and doScroll keep it within 0..count-1.
	 */
	int currentItem = 0;
	boolean cyclic = false;
	/**
	 * True between startScrolling and finishScrolling, so each listener pair fires once per run.
	 */
	boolean scrollingPerformed;
	/**
	 * Pixel shift of the drawn rows from their resting place. A positive value moves rows down,
	 * bringing earlier items toward the center.
	 */
	int scrollingOffset;
	/**
	 * Scroller position last seen; justify resets it to 0 before it starts a new Scroller run.
	 */
	int lastScrollY;
	Scroller scroller;
	Handler animationHandler;

	private String label;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable centerDrawable;
	private final GestureDetector gestureDetector;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default of 20 sp, converted to pixels with the font scale.
		textSize = (int) (20 * getResources().getDisplayMetrics().scaledDensity);
		gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
		// Long press is turned off, so a held touch is not reported as a long press.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		animationHandler = new WheelScrollHandler(this);
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Width depends on the adapter's max length, so a new adapter needs a new measure.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 越界时循环滚轮取模，非循环滚轮忽略；值改变时通知OnWheelChangedListener.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// The double modulo also wraps negatives. For example, count 12 and index -1 give (-1
			// % 12 + 12) % 12 = 11.
			index = (index % count + count) % count;
		}
		// Listeners hear only real changes, with both the old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	int getItemHeight() {
		// Row height is 1.5 times the text size, and at least 1 so doScroll never divides by zero.
		// For example, textSize 40 gives 60.
		return Math.max(textSize * 3 / 2, 1);
	}

	void clearMessages() {
		// Drops any pending scroll or justify step, so at most one animation step is queued.
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	void setNextMessage(int message) {
		// Clearing first means a new step replaces the queued one instead of running beside it.
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	void startScrolling() {
		// Only the first call of a run notifies the started listeners.
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	void finishScrolling() {
		if (scrollingPerformed) {
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			scrollingPerformed = false;
		}
		// Redraws even when no run was in progress.
		invalidate();
	}

	/**
	 * 按偏移量滚动：每满一行换一次当前值，余下的偏移留在scrollingOffset.
	 */
	void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero, so a partial row stays in the offset. For
		// example, item height 30 and offset 70 give rows 2 and pos currentItem - 2.
		int rows = scrollingOffset / itemHeight;
		int pos = currentItem - rows;
		if (cyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			rows = currentItem;
			pos = 0;
		} else if (pos >= count) {
			rows = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		// Removes the rows just moved and keeps the remainder; in the example above, 70 - 2 * 30 =
		// 10.
		scrollingOffset = offset - rows * itemHeight;
		if (getHeight() > 0 && scrollingOffset > getHeight()) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	/**
	 * 滚动停止后把最近的一行移到中间.
	 */
	void justify() {
		if (adapter == null) {
			return;
		}
		// Reset so the Scroller run started below is read from 0.
		lastScrollY = 0;
		int offset = scrollingOffset;
		int itemHeight = getItemHeight();
		// A positive offset leans toward earlier items, so it needs an item before the current
		// one; a negative offset needs one after it.
		boolean canMove = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
		// When the offset is more than half a row and the wheel can move, the target shifts by one
		// row plus MIN_DELTA_FOR_SCROLLING toward the neighbor. For example, height 30 and offset
		// 20 become 20 - 31 = -11.
		if ((cyclic || canMove) && Math.abs(offset) > itemHeight / 2) {
			if (offset < 0) {
				offset += itemHeight + MIN_DELTA_FOR_SCROLLING;
			} else {
				offset -= itemHeight + MIN_DELTA_FOR_SCROLLING;
			}
		}
		// Within one pixel counts as settled: listeners are told scrolling finished, and no
		// further animation runs.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			// The handler's MESSAGE_JUSTIFY step follows this Scroller run.
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			// Touches are consumed even with no adapter, so nothing beneath the view reacts.
			return true;
		}
		// A finger lift that the detector did not consume snaps the wheel to the nearest row.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		// Room for the widest item counted in widths of "0", plus one spare digit and the label.
		// For example, max length 4 and a 12-pixel "0" give 60 pixels before the label and
		// padding.
		int maxLength = adapter == null ? 1 : Math.max(adapter.getMaxLength(), 1);
		float width = paint.measureText("0") * (maxLength + 1) + labelWidth() + getPaddingLeft() + getPaddingRight();
		// Tall enough for VISIBLE_ITEMS rows plus padding.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	private float labelWidth() {
		return label == null ? 0 : paint.measureText(label) + LABEL_OFFSET;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(textSize);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		float textWidth = paint.measureText("0") * (adapter == null ? 1 : Math.max(adapter.getMaxLength(), 1));
		// Center x of the item column: the item and label block is centered as a whole, then half
		// the item width is added.
		float textX = (getWidth() - textWidth - labelWidth()) / 2 + textWidth / 2;
		// Offset that puts the text's vertical center on the row's center line.
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		if (adapter != null && adapter.getItemsCount() > 0) {
			int count = adapter.getItemsCount();
			paint.setTextAlign(Paint.Align.CENTER);
			// One extra row is drawn above and below the visible ones, so rows sliding in with
			// scrollingOffset already show; with 5 visible rows, i runs from -3 to 3.
			for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
				int index = currentItem + i;
				if (cyclic) {
					index = (index % count + count) % count;
				}
				// On a non-cyclic wheel, indexes outside 0..count-1 reach getItem unchanged, and a
				// row is drawn only where it returns text.
				String text = adapter.getItem(index);
				if (text != null) {
					// 当前值黑色，其余灰色
					paint.setColor(i == 0 ? 0xFF000000 : 0xFF888888);
					canvas.drawText(text, textX, centerY + i * itemHeight + scrollingOffset + baseline, paint);
				}
			}
		}
		if (label != null) {
			paint.setColor(0xFF000000);
			paint.setTextAlign(Paint.Align.LEFT);
			// The label sits just right of the item column, on the center row, and does not
			// scroll.
			canvas.drawText(label, textX + textWidth / 2 + LABEL_OFFSET, centerY + baseline, paint);
		}
		// The highlight is drawn last, over the text, covering the center row's height across the
		// full width.
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
	}
}
