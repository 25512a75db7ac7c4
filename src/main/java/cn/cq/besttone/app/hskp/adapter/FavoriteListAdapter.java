/*
 * Shows favorite Employee records as rows with an avatar, name, age, service name, serve count and
 * favorite count, plus order and share buttons. getView inflates layout_favorite_list_item only
 * when no row is being recycled, and then creates a FavoriteViewHolder, which looks up the views
 * and attaches the two listeners passed to the constructor. It then calls bind for the position.
 * bind stores the row's Employee as the tag of both buttons, so the shared listeners can read the
 * clicked view's tag to learn which employee was chosen.
 */
package cn.cq.besttone.app.hskp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.Employee;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.util.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Employee> favorites;
	private ImageLoader imageLoader;
	private OnClickListener orderClickListener;
	private OnClickListener shareClickListener;
	
	public FavoriteListAdapter(	Context context,									
								List<Employee> favorites,
								OnClickListener orderClickListener,
								OnClickListener shareClickListener) {

		this.context = context;
		this.favorites = favorites;
		this.inflater = LayoutInflater.from(this.context);
		// Builds its own ImageLoader on the client from the shared ServerApi that CRApplication
		// hands out.
		this.imageLoader = new ImageLoader(CRApplication.getService().getClient(), this.context);
		this.orderClickListener = orderClickListener;
		this.shareClickListener = shareClickListener;
	}

	@Override
	public int getCount() {
		return this.favorites.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getFavorite(position);
	}
	
	public Employee getFavorite(int position) {
		return this.favorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		Employee employ = this.getFavorite(position);
		// A null entry in the list yields id 0 instead of throwing.
		return (CollectionUtils.isNull(employ) ? 0 : employ.getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Employee employ = this.getFavorite(position);
		FavoriteViewHolder viewHolder = null;
		
		if(CollectionUtils.isNull(convertView)){
			
			convertView = this.inflater.inflate(R.layout.layout_favorite_list_item, null);
			viewHolder = new FavoriteViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		 else{
			viewHolder = (FavoriteViewHolder)convertView.getTag();
		}
		
		viewHolder.bind(employ);
		
		return convertView;
	}

	/**
	 * Inner, not static, because it reads the adapter's imageLoader and listeners.
	 */
	class FavoriteViewHolder {
		
		private ImageView avatarView;
		private TextView nameView;
		private TextView ageView;
		private TextView goodNameView;
		private TextView serveCountView;
		private TextView favoriteCountView;
		private Button orderButton;
		private Button shareButton;
		
		/**
		 * Looks up each child view once per inflated row; both listeners are attached here rather
		 * than in bind because every row shares them.
		 */
		FavoriteViewHolder(View view){
			avatarView = (ImageView)view.findViewById(R.id.iv_avatar);
			nameView = (TextView)view.findViewById(R.id.tv_favorite_name);
			ageView = (TextView)view.findViewById(R.id.tv_favorite_age);
			goodNameView = (TextView)view.findViewById(R.id.tv_favorite_good_name);
			serveCountView = (TextView)view.findViewById(R.id.tv_favorite_serve_count);
			favoriteCountView = (TextView)view.findViewById(R.id.tv_favorite_count);
			orderButton = (Button)view.findViewById(R.id.btn_order);
			shareButton = (Button)view.findViewById(R.id.btn_share);
			
			// Bind button event-listeners
			orderButton.setOnClickListener(orderClickListener);			
			shareButton.setOnClickListener(shareClickListener);
		}
		
		void bind(Employee employ){
			// With no avatar, the logo is set directly, so a recycled row never keeps the previous
			// employee's picture; otherwise the loader gets the avatar with the logo resource
			// passed along.
			if(CollectionUtils.isNotNull(employ.getAvatar()))
				imageLoader.display(new SoftReference<ImageView>(avatarView), employ.getAvatar(), R.drawable.img_logo);
			else
				avatarView.setImageResource(R.drawable.img_logo);
			
			nameView.setText(Html.fromHtml("姓名：<font color='#F67315'>" + employ.getName() + "</span>"));
			ageView.setText("年龄：" + employ.getAge() + "岁");
			goodNameView.setText("服务名称：" + employ.getGoodName());
			serveCountView.setText("服务次数：" + employ.getServeCount());
			favoriteCountView.setText("收藏次数：" + employ.getFavorCount());
			
			// Re-tagging on every bind keeps the buttons pointing at the current employee after
			// the row is recycled.
			orderButton.setTag(employ);
			shareButton.setTag(employ);
		}
	}
}
