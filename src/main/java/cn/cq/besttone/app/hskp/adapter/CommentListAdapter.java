/*
 * Shows a list of ServiceRating objects as rows inflated from comment_list_item, each filled with
 * the rating's comment text, masked phone and rate text. getView reuses recycled rows through the
 * ViewHolder kept in the view tag, so the three findViewById lookups run only when a row is first
 * inflated. The list is stored as given, not copied.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.ServiceRating;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private Context context;
	
	private List<ServiceRating> comments;
	
	public CommentListAdapter(Context context, List<ServiceRating> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return this.comments.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getComment(position);
	}
	
	public ServiceRating getComment(int position) {
		return this.comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.contentView = (TextView)convertView.findViewById(R.id.comment_content_tv);
			
			viewHolder.phoneView = (TextView)convertView.findViewById(R.id.comment_phone_tv);
			
			viewHolder.timeView = (TextView)convertView.findViewById(R.id.comment_time_tv);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// All three fields are set on every call, overwriting whatever a recycled row showed
		// before.
		viewHolder.contentView.setText(comments.get(position).getComments());
		viewHolder.phoneView.setText(comments.get(position).getMaskedPhone());
		viewHolder.timeView.setText(comments.get(position).getRateText());
		
		return convertView;
	}

	static class ViewHolder {
		TextView contentView;
		TextView phoneView;
		TextView timeView;
	}
}
