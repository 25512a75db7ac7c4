/*
 * Has one callback for each pull direction, so the implementer can tell a refresh from a load-more
 * request.
 */
package cn.cq.besttone.app.hskp.widget;

/** Told by an XListView when the user pulls its header (refresh) or its footer (load more). */
public interface XListViewListener {

	void onRefresh();

	void onLoadMore();
}
