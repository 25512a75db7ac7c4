/*
 * Shows Notice entries as single-text rows from integral_details_list_item, recycling rows through
 * a ViewHolder stored in the view tag. Each row shows the notice's detail text, colored by whether
 * it contains 花费.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.Notice;

import java.util.List;

public class IntegralDetailsAdapter extends BaseAdapter {

	private List<Notice> details;
	
	private Context context;
	
	public IntegralDetailsAdapter(List<Notice> details,Context context) {
		this.details = details;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.details.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getDetail(position);
	}
	
	public Notice getDetail(int position) {
		return this.details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.integral_details_list_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.contentView = (TextView)convertView.findViewById(R.id.detail_list_content_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// getDetail must not return null, since contains is called on its result directly.
		String content = this.details.get(position).getDetail();
		// Both branches set a color because a recycled row keeps the color of the row it last
		// showed; for example, a red row reused for text without 花费 is reset to black.
		if (content.contains("花费")) {
			viewHolder.contentView.setTextColor(Color.RED);
		}else{
			viewHolder.contentView.setTextColor(Color.BLACK);
		}
		viewHolder.contentView.setText(content);
		
		return convertView;
	}

	@Override
	public String toString() {
		// Returns a fixed label, not a description of the list contents.
		return "积分明细";
	}

	static class ViewHolder {
		TextView contentView;
	}
}
