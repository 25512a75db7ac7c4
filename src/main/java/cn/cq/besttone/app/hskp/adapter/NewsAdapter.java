/*
 * Shows news items as two-line rows of title and start date.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.net.response.NewsItem;
import cn.cq.besttone.app.hskp.util.DateUtil;

import java.util.ArrayList;

/** The news as rows of title and date. */
public class NewsAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Kept as given, so changes made by the caller show after notifyDataSetChanged.
	 */
	private final ArrayList<NewsItem> items;

	public NewsAdapter(Context context, ArrayList<NewsItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused. Otherwise the platform two-line layout is inflated unattached.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		// Below, the start time is parsed as yyyy-MM-dd HH:mm:ss and shown in yyyy-MM-dd form,
		// which drops the time of day.
		NewsItem item = items.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.title);
		((TextView) view.findViewById(android.R.id.text2)).setText(DateUtil.formatDate(
				DateUtil.parse(item.startTime, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));
		return view;
	}
}
