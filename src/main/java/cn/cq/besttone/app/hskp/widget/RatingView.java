/*
 * Builds its whole tree in code: a head row with the avatar and mobile, then the comment text,
 * then one row per label that pairs the label with an empty container for stars. bind fills in the
 * texts and rebuilds every star row from the model's four scores. It uses whatever star picture
 * was set before the call. The avatar changes only through setEmptyImage.
 */
package cn.cq.besttone.app.hskp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.database.model.T_BusinessCommentsCacheModel;

/**
 * One comment on a business: the user's picture and number, the comment, and its four ratings
 * (overall, timely, attitude, quality) as rows of stars.
 */
public class RatingView extends LinearLayout {
	/**
	 * The order here fixes the order of the rows, and the values in bind must follow the same
	 * order.
	 */
	private static final int[] LABELS = { R.string.rating_overall, R.string.rating_timely,
			R.string.rating_attitude, R.string.rating_quality };

	private final ImageView avatar;
	private final TextView mobile;
	private final TextView comment;
	/**
	 * One star container per label, filled by bind.
	 */
	private final LinearLayout[] stars = new LinearLayout[LABELS.length];
	private int starDrawable = R.drawable.ic_rating_red_star;
	private boolean rateable = true;

	public RatingView(Context context) {
		this(context, null);
	}

	public RatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout head = new LinearLayout(context);
		avatar = new ImageView(context);
		head.addView(avatar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mobile = new TextView(context);
		head.addView(mobile);
		addView(head);
		comment = new TextView(context);
		addView(comment);
		for (int i = 0; i < LABELS.length; i++) {
			LinearLayout row = new LinearLayout(context);
			TextView label = new TextView(context);
			label.setText(LABELS[i]);
			row.addView(label);
			stars[i] = new LinearLayout(context);
			row.addView(stars[i]);
			addView(row);
		}
	}

	/** The picture of the star in the rows. */
	public void setStarDrawable(int resId) {
		// Takes effect at the next bind; stars already shown keep their old picture.
		starDrawable = resId;
	}

	/** The picture of a user who has none. */
	public void setEmptyImage(int resId) {
		avatar.setImageResource(resId);
	}

	/** Whether the user may rate here; the business screens only show ratings. */
	public void setRateable(boolean rateable) {
		this.rateable = rateable;
	}

	/** Shows this comment. */
	public void bind(T_BusinessCommentsCacheModel model) {
		mobile.setText(model.userMobile);
		comment.setText(model.comments);
		// Overall, timely, attitude, quality: the same order as LABELS, so each score lands in its
		// own row.
		int[] values = { model.overall, model.timely, model.attitude, model.quality };
		for (int i = 0; i < values.length; i++) {
			// Earlier stars are removed, so binding the same view again does not add to them.
			stars[i].removeAllViews();
			// One image per point: a score of 3 gives three stars, and a score of 0 or less gives
			// an empty row.
			for (int s = 0; s < values[i]; s++) {
				ImageView star = new ImageView(getContext());
				star.setImageResource(starDrawable);
				// A gap of four raw pixels to the right of each star, not scaled by density.
				star.setPadding(0, 0, 4, 0);
				stars[i].addView(star);
			}
		}
		// Binding also makes the view visible, so a view that was hidden appears once it is bound.
		setVisibility(View.VISIBLE);
	}
}
