/*
 * Builds its rows in code rather than from a layout. setIndustry clears the view and adds one
 * horizontal row per service, holding its name and an order button. A button click reports that
 * row's service to the listener from setOnOrderButtonClickListener. The listener is read at click
 * time, so it can be set before or after the rows.
 */
package cn.cq.besttone.app.hskp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.database.model.IndustryModel;

import java.util.List;

/** The services of a business, one row each with a button that orders it. */
public class IndustryChoiceMatchListView extends LinearLayout {
	private IndustryChoiceListener listener;

	public IndustryChoiceMatchListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public IndustryChoiceMatchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnOrderButtonClickListener(IndustryChoiceListener listener) {
		this.listener = listener;
	}

	/** Shows these services, replacing the ones shown. */
	public void setIndustry(List<IndustryModel> industries) {
		// Clearing first means each call shows exactly the list passed in, not the old rows plus
		// the new ones; an empty list leaves the view empty.
		removeAllViews();
		// The list must not be null. Each service is final so that its button's click handler
		// keeps its own service.
		for (final IndustryModel industry : industries) {
			LinearLayout row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			TextView name = new TextView(getContext());
			name.setText(industry.industryName);
			// A width of zero with weight 1 lets the name take all the width the button leaves.
			row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			Button order = new Button(getContext());
			order.setText(R.string.industry_order);
			order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener a click does nothing.
					if (listener != null) {
						listener.onOrder(industry.industryCode, industry.industryName);
					}
				}
			});
			row.addView(order);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
