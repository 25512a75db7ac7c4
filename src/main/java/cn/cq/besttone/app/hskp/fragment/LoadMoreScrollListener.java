package cn.cq.besttone.app.hskp.fragment;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final CommentListFragment fragment;

    LoadMoreScrollListener(CommentListFragment fragment) {
        this.fragment = fragment;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling stops, the last item is visible, and page has not passed
        // totalPages.
        if (SCROLL_STATE_IDLE == scrollState && view.getCount() - 1 == view.getLastVisiblePosition() && this.fragment.page <= this.fragment.totalPages) {
            this.fragment.loadComments(this.fragment.totalRate);
        }
    }
}
