/*
 * Lays out up to MAX keyword TextViews in a FrameLayout, each in its own horizontal band with a
 * random x position, size and color. showKeywords animates the current children away and removes
 * them after the duration, then builds fresh views from the keyword list. It needs a measured
 * size, so a call made before layout is remembered in pendingType and replayed from onSizeChanged.
 * addKeyword and clearKeywords only edit the list; nothing is shown until showKeywords runs.
 */
package cn.cq.besttone.app.hskp.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 关键字云：最多MAX个关键字，随机摆放在各自的一行里，带飞入/飞出动画.
 */
public class KeywordsFlow extends FrameLayout {

	/** 最多显示的关键字数 */
	public static final int MAX = 10;
	/** 新关键字从外缩入，旧关键字缩向中心消失 */
	public static final int ANIMATION_IN = 1;
	/** 新关键字从中心飞出，旧关键字放大消失 */
	public static final int ANIMATION_OUT = 2;

	/**
	 * Text colors, one picked at random for each keyword.
	 */
	private static final int[] COLORS = { 0xFF2E8B57, 0xFF1E90FF, 0xFFFF8C00, 0xFFDC143C, 0xFF8A2BE2, 0xFF555555 };

	private final List<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	/**
	 * Length in milliseconds of both the in and out animations, and also the delay before old
	 * views are removed.
	 */
	private long duration = 800L;
	private View.OnClickListener listener;
	/** 尚未布局时记下的动画类型，布局后再显示 */
	private int pendingType;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnKeywordClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 超过MAX个的关键字被忽略.
	 */
	public void addKeyword(String keyword) {
		if (keywords.size() < MAX) {
			keywords.add(keyword);
		}
	}

	public void clearKeywords() {
		keywords.clear();
	}

	/**
	 * 旧关键字以动画移除，已添加的关键字以动画显示.
	 * @param type ANIMATION_IN 或 ANIMATION_OUT
	 */
	public void showKeywords(int type) {
		// A zero size means layout has not happened yet; band heights and x offsets would all be
		// 0.
		if (getWidth() == 0 || getHeight() == 0) {
			pendingType = type;
			return;
		}
		pendingType = 0;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			final View old = getChildAt(i);
			// Old views stop taking clicks at once but stay attached for the duration, so their
			// exit animation can play.
			old.setClickable(false);
			old.startAnimation(animation(type, false, old));
			postDelayed(new Runnable() {
				@Override
				public void run() {
					removeView(old);
				}
			}, duration);
		}
		// Each of the MAX bands is height/MAX tall. For example, a 500-pixel view gives 50-pixel
		// bands, so band 3 starts at y 150.
		int rowHeight = getHeight() / MAX;
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < MAX; i++) {
			rows.add(i);
		}
		// Shuffling the band indexes gives each keyword its own band, since there are never more
		// keywords than bands.
		Collections.shuffle(rows, random);
		for (int i = 0; i < keywords.size(); i++) {
			TextView textView = new TextView(getContext());
			textView.setText(keywords.get(i));
			// Size is 14 to 22 sp, because nextInt(9) returns 0 to 8.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(9));
			textView.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			textView.setSingleLine(true);
			// All keyword views share one listener, which receives the clicked TextView.
			textView.setOnClickListener(listener);
			// Measured with the paint's current text size, so the random x below keeps the text
			// inside the width.
			int textWidth = (int) textView.getPaint().measureText(keywords.get(i));
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The max with 1 keeps nextInt's bound positive when the text is wider than the view;
			// such text then always starts at 0.
			params.leftMargin = random.nextInt(Math.max(getWidth() - textWidth, 1));
			params.topMargin = rows.get(i) * rowHeight;
			addView(textView, params);
			textView.startAnimation(animation(type, true, textView));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Replays only when a call was deferred and the new size is usable.
		if (pendingType != 0 && w > 0 && h > 0) {
			// Posted, so the replay runs after the current layout pass rather than inside it.
			post(new Runnable() {
				@Override
				public void run() {
					// Checked again because a showKeywords call in between may have cleared it.
					if (pendingType != 0) {
						showKeywords(pendingType);
					}
				}
			});
		}
	}

	/**
	 * 透明度加缩放；ANIMATION_OUT的新关键字还从控件中心平移到自己的位置.
	 */
	private Animation animation(int type, boolean in, View view) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f));
		float from, to;
		if (type == ANIMATION_IN) {
			from = in ? 2f : 1f;
			to = in ? 1f : 0f;
		} else {
			from = in ? 0f : 1f;
			to = in ? 1f : 2f;
			if (in) {
				LayoutParams params = (LayoutParams) view.getLayoutParams();
				// Starts the new view at the control's center by offsetting from its own margins.
				// For example, center x 200 and leftMargin 50 start the view 150 pixels to the
				// right of its place.
				set.addAnimation(new TranslateAnimation(getWidth() / 2 - params.leftMargin, 0,
						getHeight() / 2 - params.topMargin, 0));
			}
		}
		set.addAnimation(new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.setDuration(duration);
		// Outgoing views keep their faded end state until they are removed; incoming ones drop
		// back to their normal look.
		set.setFillAfter(!in);
		return set;
	}
}
