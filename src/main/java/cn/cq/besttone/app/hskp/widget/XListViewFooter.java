/*
 * Inflates the footer layout into itself and then works only on its content child and the hint
 * text. While the user pulls, the list moves the content through its bottom margin and sets the
 * hint by state. hide collapses the content completely and show restores it. The casts expect the
 * content's layout params to be LinearLayout params.
 */
package cn.cq.besttone.app.hskp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;

/**
 * The pull-up footer of an XListView: its bottom margin follows the pull; state 0 normal, 1
 * release to load, 2 loading.
 */
public class XListViewFooter extends LinearLayout {
	private final View content;
	private final TextView hint;

	public XListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		content = findViewById(R.id.xlistview_footer_content);
		hint = (TextView) findViewById(R.id.xlistview_footer_hint);
	}

	public void setState(int state) {
		int[] hints = { R.string.xlistview_footer_hint_normal, R.string.xlistview_footer_hint_ready,
				R.string.xlistview_footer_hint_loading };
		// The state indexes this array, so only 0, 1 and 2 are valid; any other value throws
		// ArrayIndexOutOfBoundsException.
		hint.setText(hints[state]);
	}

	public void setBottomMargin(int margin) {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// Negative margins are clamped: -30 becomes 0, so pushing back past rest leaves the
		// content at rest.
		lp.bottomMargin = Math.max(0, margin);
		content.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// Height zero as well as GONE, so the content takes no room at all.
		lp.height = 0;
		content.setLayoutParams(lp);
		content.setVisibility(View.GONE);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// Restores the natural height that hide replaced.
		lp.height = LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
		content.setVisibility(View.VISIBLE);
	}
}
