/*
 * Shows Goods as rows with an icon, a name line, a price line and a count line from
 * product_list_item, recycling rows through a ViewHolder in the view tag. Icons load through the
 * app's common ImageLoader passed in by the caller. The name and price text are built by
 * formatting string resources and parsing the result as HTML.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.common.ImageLoader;
import cn.cq.besttone.app.hskp.model.Goods;

import java.lang.ref.SoftReference;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

	private Context context;
	
	private List<Goods> products;
	
	private ImageLoader imageLoader;
	
	public ProductListAdapter(Context context, List<Goods> products, ImageLoader imageLoader) {
		this.context = context;
		this.products = products;
		this.imageLoader = imageLoader;
	}
	

	@Override
	public int getCount() {
		return this.products.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getProduct(position);
	}
	
	public Goods getProduct(int position) {
		return this.products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.product_list_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.iconView = (ImageView)convertView.findViewById(R.id.list_item_icon_iv);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.list_item_name_tv);
			viewHolder.priceView = (TextView)convertView.findViewById(R.id.list_item_price_tv);
			viewHolder.countView = (TextView)convertView.findViewById(R.id.list_item_count_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The icon is requested on every bind, with R.drawable.icon handed to the loader alongside
		// the goods image.
		imageLoader.displayImage(new SoftReference<ImageView>(viewHolder.iconView), products.get(position).getImage(),R.drawable.icon);
		
		Spanned nameText = Html.fromHtml(String.format(context.getResources().getString(R.string.product_list_name), products.get(position).getName()));
		viewHolder.nameView.setText(nameText);
		
		// product_list_price is formatted with two arguments, the price and the HTML price label,
		// so a third placeholder in the resource would make String.format throw.
		Spanned priceText = Html.fromHtml(String.format(context.getResources().getString(R.string.product_list_price), products.get(position).getPrice(),products.get(position).getPriceLabelHtml()));
		viewHolder.priceView.setText(priceText);
		// The goods' sort id is compared with radio button ids to choose the count line. If
		// neither matches, countView is not set in this call.
		if (R.id.common_comment_rb == products.get(position).getSortId()) {
			// The good rate is scaled by 100 and truncated, not rounded: 0.956 becomes 95, shown
			// as 好评率:95%.
			int rate = (int)(products.get(position).getGoodRate()*100.0);
			viewHolder.countView.setText("好评率:" + rate + "%");
		}else if (R.id.common_count_rb == products.get(position).getSortId()){
			// The order count is inserted into common_list_count and the result is parsed as HTML.
			Spanned countText = Html.fromHtml(String.format(context.getResources().getString(R.string.common_list_count), products.get(position).getOrderCount()));
			viewHolder.countView.setText(countText);
		}
				
		
		return convertView;
	}

	@Override
	public String toString() {
		// Returns a fixed label rather than describing the data.
		return "商品详情";
	}

	static class ViewHolder {
		TextView nameView;
		TextView priceView;
		TextView countView;
		ImageView iconView;
	}
}
