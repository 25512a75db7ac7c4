/*
 * Feeds one business's comments to a list view. setComments or setPage replace the rows, addPage
 * appends the next page, and each change calls notifyDataSetChanged so the list redraws. getView
 * reuses a RatingView row when the list offers one, copies the comment's fields into a
 * T_BusinessCommentsCacheModel tagged with the adapter's business code, and binds that model to
 * the row. The comment list belongs to the adapter and changes only through these methods.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.database.model.T_BusinessCommentsCacheModel;
import cn.cq.besttone.app.hskp.net.response.CommentItem;
import cn.cq.besttone.app.hskp.net.response.RatingPage;
import cn.cq.besttone.app.hskp.widget.RatingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The comments on one business, page after page, each row a RatingView. */
public class RatingListAdapter extends BaseAdapter {
	private final Context context;
	private final int businessCode;
	/**
	 * Held in display order: a position in this list is the row position, and through getItemId it
	 * is also the row id.
	 */
	private final List<CommentItem> comments = new ArrayList<CommentItem>();

	public RatingListAdapter(Context context, int businessCode) {
		this.context = context;
		this.businessCode = businessCode;
	}

	/** Shows these comments instead of the ones shown. */
	public void setComments(CommentItem[] items) {
		comments.clear();
		comments.addAll(Arrays.asList(items));
		notifyDataSetChanged();
	}

	/** Shows the comments of the first page. */
	public void setPage(RatingPage page) {
		comments.clear();
		// addPage does the notify, so clearing first makes this page replace the rows instead of
		// extending them.
		addPage(page);
	}

	/** Adds the comments of a further page. */
	public void addPage(RatingPage page) {
		comments.addAll(page.comments);
		notifyDataSetChanged();
	}

	/** A page did not come: the rows stay as they are. */
	public void onLoadFailed() {
		// Nothing is added or removed; the notify only makes the list ask again for the same rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so the same id can point at a different comment after setPage or
		// setComments.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view that is not a RatingView is dropped, and a new row is built instead.
		RatingView view = convertView instanceof RatingView ? (RatingView) convertView : new RatingView(context);
		// Star image, placeholder image and read-only mode are set on every call, so new and
		// reused rows look the same.
		view.setStarDrawable(R.drawable.ic_rating_red_star);
		view.setEmptyImage(R.drawable.img_logo_user_2);
		view.setRateable(false);
		CommentItem item = comments.get(position);
		// A fresh model is made on every bind. businessId comes from the adapter, not from the
		// comment.
		T_BusinessCommentsCacheModel model = new T_BusinessCommentsCacheModel();
		model.guid = item.guid;
		model.userId = item.userId;
		model.userMobile = item.userMobile;
		model.overall = item.overall;
		model.timely = item.timely;
		model.attitude = item.attitude;
		model.quality = item.quality;
		model.comments = item.comments;
		model.businessId = businessCode;
		view.bind(model);
		return view;
	}
}
