/*
 * An implementer must also provide AbsListView's onScroll and onScrollStateChanged, because this
 * interface extends OnScrollListener.
 */
package cn.cq.besttone.app.hskp.widget;

import android.view.View;
import android.widget.AbsListView;

/** A scroll listener of an XListView that is also told while its header or footer springs back. */
public interface XListViewScrollListener extends AbsListView.OnScrollListener {

	void onXScrolling(View view);
}
