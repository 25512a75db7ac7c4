/*
 * Forwards a click on an order row's comment button to OrderListFragment.doComment, which opens
 * the comment screen.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.view.View;

/**
 * 评价按钮监听器
 */
class CommentButtonListener implements View.OnClickListener {
	final OrderListFragment owner;

	CommentButtonListener(OrderListFragment orderListFragment) {
		owner = orderListFragment;
	}

	@Override
	public void onClick(View v) {
		owner.doComment(v);
	}
}
