/*
 * Shows the promotions fetched once when its view is created, and opens a detail screen when a row
 * is tapped. onCreateView builds the list, makes this fragment the handler's listener and sends
 * the request. onResponse or onError then arrives through the handler and either installs an
 * adapter or changes the empty view's text. onDestroyView clears the listener, so a reply that
 * lands after the view is gone has no listener to reach.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.net.request.impl.PromotionsRequest;
import cn.cq.besttone.app.hskp.net.response.Promotion;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.PromotionsResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;

import java.util.Arrays;

/**
 * MainActivity's promotion tab: the businesses' promotions; a tap opens the promotion
 * (PromotionDetailActivity, which may order it: intent_key_from_type 2).
 */
public class PromotionsFragment extends Fragment implements ResponseListener, AdapterView.OnItemClickListener {

	/**
	 * Kept as a field so onResponse can read the parsed reply and onDestroyView can detach from
	 * it.
	 */
	private PromotionsResponseHandler handler;
	private ListView list;
	private TextView emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_promotions, container, false);
		list = (ListView) view.findViewById(R.id.promotion_list);
		emptyText = (TextView) view.findViewById(R.id.promotion_empty);
		// The empty view shows both while no adapter is set and when the list comes back empty.
		// Its text therefore serves for loading, failure and "none" in turn.
		list.setEmptyView(emptyText);
		list.setOnItemClickListener(this);
		handler = new PromotionsResponseHandler();
		handler.setListener(this);
		new PromotionsRequest().send(getActivity(), handler);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.setListener(null);
	}

	@Override
	public void onResponse(BaseResponseHandler response) {
		// Each reply builds a fresh adapter over the promotions array and replaces any earlier
		// one.
		Promotion[] promotions = handler.getResponse().promotions;
		list.setAdapter(new ArrayAdapter<Promotion>(getActivity(), android.R.layout.simple_list_item_2,
				android.R.id.text1, Arrays.asList(promotions)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or recycles the two-line row and puts the item's toString
				// into text1. The next lines overwrite both texts: the title goes in the first
				// line, and the business name, two spaces, the end time and 截止 go in the second.
				View row = super.getView(position, convertView, parent);
				Promotion p = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(p.title);
				((TextView) row.findViewById(android.R.id.text2)).setText(p.businessName + "  " + p.endTime + " 截止");
				return row;
			}
		});
		// Set after the adapter, so an empty array shows the "none" message instead of the
		// layout's initial text.
		emptyText.setText(R.string.promotion_none);
	}

	@Override
	public void onError(BaseResponseHandler response) {
		// No adapter is set on failure, so the empty view stays visible and carries the failure
		// text.
		emptyText.setText(R.string.promotion_load_failed);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The target activity is named by a string and resolved only when the row is tapped.
		// Renaming that class breaks this at run time, not at compile time.
		Intent intent = new Intent().setClassName(getActivity(), "cn.cq.besttone.app.hskp.activity.PromotionDetailActivity");
		intent.putExtra("intent_key_promotion", (Promotion) parent.getItemAtPosition(position));
		intent.putExtra("intent_key_from_type", 2);
		startActivity(intent);
	}
}
