/*
 * Lists areas by name for a picker, replacing the whole list on each setAreas call.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.database.model.Area;

import java.util.ArrayList;
import java.util.List;

/** The areas of one level of the area pickers, one name a row. */
public class AreaAdapter extends BaseAdapter {
	private final Context context;
	private List<Area> areas = new ArrayList<Area>();

	public AreaAdapter(Context context) {
		this.context = context;
	}

	public void setAreas(List<Area> areas) {
		// Null becomes an empty list, so getCount never fails. A non-null list is kept as given,
		// not copied.
		this.areas = areas == null ? new ArrayList<Area>() : areas;
		notifyDataSetChanged();
	}

	public Area getArea(int position) {
		return areas.get(position);
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return getArea(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when given, and the inflated row layout's root must be a TextView for
		// the cast below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.area_item, parent, false);
		}
		((TextView) convertView).setText(getArea(position).name);
		return convertView;
	}
}
