/*
 * A Gallery subclass with no behaviour of its own. Its three constructors pass straight through,
 * so it can be built in code, from a layout file, or with a default style.
 */
package cn.cq.besttone.app.hskp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A row of pictures that scrolls sideways; a tap on one is an item click. */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
