/*
 * Inflates the header layout into itself and controls only the container's height and the hint
 * text. It starts at height 0, so the header stays hidden until the list grows it during a pull.
 */
package cn.cq.besttone.app.hskp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;

/**
 * The pull-down header of an XListView: its visible height follows the pull; state 0 pull, 1
 * release to refresh, 2 refreshing.
 */
public class XListViewHeader extends LinearLayout {
	private final View container;
	private final TextView hint;

	public XListViewHeader(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_header, this);
		container = findViewById(R.id.xlistview_header_container);
		hint = (TextView) findViewById(R.id.xlistview_header_hint);
		setVisiableHeight(0);
	}

	public void setState(int state) {
		int[] hints = { R.string.xlistview_header_hint_normal, R.string.xlistview_header_hint_ready,
				R.string.xlistview_header_hint_loading };
		// Only states 0 to 2 index this array; any other value throws.
		hint.setText(hints[state]);
	}

	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		// Clamping matters here, because a negative height would otherwise be read as MATCH_PARENT
		// (-1) or WRAP_CONTENT (-2).
		lp.height = Math.max(0, height);
		container.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Always a real pixel count, since the constructor and every set store a value of 0 or
		// more.
		return container.getLayoutParams().height;
	}
}
