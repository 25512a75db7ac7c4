/*
 * Shows StatusInfo entries as text rows using a layout chosen by the caller, which must contain a
 * TextView with id spinner_item_name. Rows are recycled through a ViewHolder in the view tag.
 * BaseAdapter's default drop-down view also comes from getView, so the list and the drop-down
 * share that layout.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.StatusInfo;

import java.util.List;

public class SpinnerItemAdapter extends BaseAdapter {

	private List<StatusInfo> items;
	
	private Context context;
	
	private int layoutResId;
	
	public SpinnerItemAdapter(	Context context,									
								List<StatusInfo> items,
								int layoutResId) {

		this.context = context;
		this.items = items;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getItemAt(position);
	}
	
	/**
	 * Gives typed access to the same element getItem returns; out-of-range positions throw from
	 * List.get.
	 */
	public StatusInfo getItemAt(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow the list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(this.layoutResId, null);
			
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.spinner_item_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String text = this.items.get(position).getText();		
		viewHolder.nameView.setText(text);
		
		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
	}
}
