/*
 * Shows Coupon entries as rows with an icon and a two-line HTML text from
 * integral_redeem_list_item. The ImageLoader is supplied by the caller, so several adapters can
 * share one loader. getView hands the loader a soft reference to the row's icon view, together
 * with the coupon image and R.drawable.icon. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.Coupon;

import com.velridex.android.base.util.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.List;

public class IntegralRedeemAdapter extends BaseAdapter {

	private List<Coupon> redeemItems;
	
	private Context context;
	
	private ImageLoader imageLoader;
	
	public IntegralRedeemAdapter(Context context, List<Coupon> redeemItems,ImageLoader imageLoader) {
		this.context = context;
		this.redeemItems = redeemItems;
		this.imageLoader = imageLoader;
	}
	

	@Override
	public int getCount() {
		return this.redeemItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getRedeemItem(position);
	}
	
	public Coupon getRedeemItem(int position) {
		return this.redeemItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.integral_redeem_list_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.contentView = (TextView)convertView.findViewById(R.id.redeem_list_content_tv);
			viewHolder.iconView = (ImageView)convertView.findViewById(R.id.redeem_list_icon_iv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Called on every bind, so a recycled row's icon is requested again for this coupon's
		// image.
		imageLoader.display(new SoftReference<ImageView>(viewHolder.iconView), redeemItems.get(position).getImage(), R.drawable.icon);
		// Builds the title, a line break, then the cost followed by 积分 inside a font tag; a coupon
		// titled A that costs 200 becomes A<br><font color='#FF9B01'>200积分</font>.
		viewHolder.contentView.setText(Html.fromHtml(redeemItems.get(position).getTitle() +"<br>"+ "<font color='#FF9B01'>" +redeemItems.get(position).getCost() + "积分</font>"));
	
		return convertView;
	}

	@Override
	public String toString() {
		return "积分兑换";
	}

	static class ViewHolder {
		TextView contentView;
		ImageView iconView;
	}
}
