/*
 * Shows Order records as rows with a line image, order code, time, server name, service name, a
 * status badge and five action buttons. The constructor reads the pixel size of R.dimen.onedp so
 * the line can be sized. getView recycles rows through an OrderViewHolder kept in the view tag and
 * calls bind, flagging position 0. bind sizes the line, tags every button with the order so the
 * five shared listeners can find it, and picks the badge and the visible buttons from the order's
 * status, deal, pay, final pay and rate codes.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.Order;

import com.velridex.android.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<Order> orders = new ArrayList<Order>();	
	private Float onePx;
	private OnClickListener onButton1Click;
    private OnClickListener onButton2Click;
    private OnClickListener onButton3Click;
    private OnClickListener onButton4Click;
    private OnClickListener onButton5Click;
	
	public OrderListAdapter(Context context, List<Order> orders, 
			OnClickListener onButton1Click, OnClickListener onButton2Click, OnClickListener onButton3Click,
			                OnClickListener onButton4Click, OnClickListener onButton5Click) {
		
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.orders = orders;
		this.onButton1Click = onButton1Click;
		this.onButton2Click = onButton2Click;
		this.onButton3Click = onButton3Click;
		this.onButton4Click = onButton4Click;
		this.onButton5Click = onButton5Click;
				
		// getDimension converts the resource to pixels as a float, for example 2.0 where it
		// resolves to two pixels; bind multiplies this by unit counts.
		onePx = context.getResources().getDimension(R.dimen.onedp);
	}

	@Override
	public int getCount() {
		return this.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getOrder(position);
	}
	
	public Order getOrder(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		Order order = this.getOrder(position);		
		// A null entry gives id 0 rather than a NullPointerException.
		return CollectionUtils.isNotNull(order) ? order.getId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Order order = this.getOrder(position);
		OrderViewHolder viewHolder = null;
		
		if(CollectionUtils.isNull(convertView)){			
			
			convertView = inflater.inflate(R.layout.layout_order_list_item, null);
			viewHolder = new OrderViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (OrderViewHolder)convertView.getTag();
		
		// Only position 0 is flagged, so only the top row gets the offset, shorter line.
		viewHolder.bind(order, position == 0);
		
		return convertView;
	}

	class OrderViewHolder {
		
		private ImageView lineView;
		private TextView orderCodeView;
		private TextView createTimeView;
		private TextView serverNameView;
		private TextView goodsNameView;
		private TextView statusView;
		private Button button1;
		private Button button2;
		private Button button3;
		private Button button4;
		private Button button5;
		
		OrderViewHolder(View view){
			
			lineView = (ImageView)view.findViewById(R.id.iv_line);			
			orderCodeView = (TextView)view.findViewById(R.id.tv_order_code);
			createTimeView = (TextView)view.findViewById(R.id.tv_create_at);
			serverNameView = (TextView)view.findViewById(R.id.tv_server_name);
			goodsNameView = (TextView)view.findViewById(R.id.tv_sgoods_name);
			statusView = (TextView)view.findViewById(R.id.tv_status);
			button1 = (Button)view.findViewById(R.id.btn_1);
			button2 = (Button)view.findViewById(R.id.btn_2);
			button3 = (Button)view.findViewById(R.id.btn_3);
			button4 = (Button)view.findViewById(R.id.btn_4);
			button5 = (Button)view.findViewById(R.id.btn_5);
			
			// Bind button event-listeners
			button1.setOnClickListener(onButton1Click);
			button2.setOnClickListener(onButton2Click);			
			button3.setOnClickListener(onButton3Click);
			button4.setOnClickListener(onButton4Click);
			button5.setOnClickListener(onButton5Click);
		}
		
		/**
		 * Every call resets the line geometry, the tags and, for statuses 1 to 4, all five button
		 * visibilities, because the row may be recycled from a different order.
		 */
		void bind(Order order, Boolean isFirst){
			
			orderCodeView.setText("订单号：" +order.getOrderCode());
			createTimeView.setText("订单时间：" +order.getCreateTimeText());
			serverNameView.setText("服务人员：" +order.getServerName());
			goodsNameView.setText("服务名称：" +order.getSgoodsName());
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)lineView.getLayoutParams();
			// The first row's line starts 20 units lower and is 198 long, so it ends at 218 like
			// the other rows; with onePx 2.0 that gives topMargin 40 and height 396, against
			// height 436 elsewhere.
			if(isFirst){
				layoutParams.topMargin = (int)(20 * onePx);
				layoutParams.height = (int)(198 * onePx);
			}
			else{
				layoutParams.topMargin = 0;
				layoutParams.height = (int)(218 * onePx);
			}
			lineView.setLayoutParams(layoutParams);
			
			// set tag
			button1.setTag(order);
			button2.setTag(order);
			button3.setTag(order);
			button4.setTag(order);
			button5.setTag(order);
			
			// set status
			switch(order.getStatus()){
			// Statuses other than 1 to 4 change neither the badge nor the buttons, so a recycled
			// row keeps what its previous order showed.
			case 1:
				statusView.setBackgroundResource(R.drawable.order_status_book);
				
				// In status 1, button3 shows only for pay status 1, 11 or 12, and button1 only
				// while the deal status is null or 0; buttons 2, 4 and 5 are hidden.
				button3.setVisibility((1 == order.getPayStatus() || 11 == order.getPayStatus() || 12 == order.getPayStatus()) ? View.VISIBLE : View.GONE);
				// The null test comes first, so the comparison with 0 is never reached for a
				// missing deal status.
				button1.setVisibility((CollectionUtils.isNull(order.getDealStatus()) || (order.getDealStatus() == 0)) ? View.VISIBLE : View.GONE);
				button2.setVisibility(View.GONE);
				button4.setVisibility(View.GONE);
				button5.setVisibility(View.GONE);
				break;
				
			case 2:
				statusView.setBackgroundResource(R.drawable.order_status_receive);
				
				button1.setVisibility((CollectionUtils.isNull(order.getDealStatus()) || (order.getDealStatus() == 0)) ? View.VISIBLE : View.GONE);
				// Deal status 1 or 4 hides both button4 and button5; otherwise, final pay status
				// 10 or 2 shows button5 alone and any other value shows button4 alone, so at most
				// one of the pair is visible.
				if(!CollectionUtils.isNull(order.getDealStatus()) && (1 == order.getDealStatus() || 4 == order.getDealStatus())) {
				    button4.setVisibility(View.GONE);
					button5.setVisibility(View.GONE);
				} else {
					if(10 == order.getFinalPayStatus() || 2 == order.getFinalPayStatus()) {
						button4.setVisibility(View.GONE);
						button5.setVisibility(View.VISIBLE);
					} else {
						button4.setVisibility(View.VISIBLE);
						button5.setVisibility(View.GONE);
					}
				}
				
				button2.setVisibility(View.GONE);
				button3.setVisibility(View.GONE);
				break;
				
			case 3:
				statusView.setBackgroundResource(R.drawable.order_status_complete);
				
				button1.setVisibility(View.GONE);
				// In status 3, button5 is always shown and button2 only while the rate status is
				// null or 0.
				button2.setVisibility((CollectionUtils.isNull(order.getRateStatus()) || (order.getRateStatus() == 0)) ? View.VISIBLE : View.GONE);
				button3.setVisibility(View.GONE);
				button4.setVisibility(View.GONE);				
				button5.setVisibility(View.VISIBLE);
				break;
				
			case 4:
				statusView.setBackgroundResource(R.drawable.order_status_revoke);
				
				button1.setVisibility(View.GONE);
				button2.setVisibility(View.GONE);
				button3.setVisibility(View.GONE);
				button4.setVisibility(View.GONE);
				button5.setVisibility(View.GONE);
				break;
			}
		}
	}
}
