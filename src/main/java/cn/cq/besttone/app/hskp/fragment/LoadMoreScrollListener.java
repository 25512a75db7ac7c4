package cn.cq.besttone.app.hskp.fragment;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final CommentListFragment fragment;

    LoadMoreScrollListener(CommentListFragment paramCommentListFragment) {
        this.fragment = paramCommentListFragment;
    }

    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
    }

    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
        // Loads more only when scrolling stops (state 0 is idle), the last item is visible, and
        // page has not passed totalPages.
        if (0 == paramInt && paramAbsListView.getCount() - 1 == paramAbsListView.getLastVisiblePosition() && this.fragment.page <= this.fragment.totalPages) {
            this.fragment.loadComments(this.fragment.totalRate);
        }
    }
}
