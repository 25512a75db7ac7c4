/*
 * Shows an order's details and lets the user rate its service person on three scales of one to
 * three stars, then submit the ratings with a text comment. doMark handles taps in a star row and
 * stores the current rating as the tag of that scale's outer layout. doSave reads the three tags
 * back, asks for any that is still 0, and otherwise starts OrderCommentTask.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.Order;

import com.velridex.android.base.util.CollectionUtils;

public class OrderCommentActivity extends Activity {
	private TextView statusView;
	private TextView createAtView;
	private TextView orderCodeView;
	private TextView goodsNameView;
	private TextView serverNameView;
	private LinearLayout immediacyLayout;
	private LinearLayout attitudeLayout;
	private LinearLayout qualityLayout;
	private EditText contentEdit;
	Order order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comment);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("我的评价");

		createAtView = (TextView) findViewById(R.id.tv_order_create_at);
		orderCodeView = (TextView) findViewById(R.id.tv_order_code);
		goodsNameView = (TextView) findViewById(R.id.tv_order_sgoods_name);
		serverNameView = (TextView) findViewById(R.id.tv_order_server_name);
		statusView = (TextView) findViewById(R.id.tv_order_status);

		immediacyLayout = (LinearLayout) findViewById(R.id.layout_immediacy);
		attitudeLayout = (LinearLayout) findViewById(R.id.layout_attitude);
		qualityLayout = (LinearLayout) findViewById(R.id.layout_quality);

		contentEdit = (EditText) findViewById(R.id.et_content);

		// The Order must come in the "data" extra, because every text field below reads from it.
		order = (Order) getIntent().getSerializableExtra("data");
		createAtView.setText("订单时间：" + order.getCreateTimeText());
		orderCodeView.setText("订  单  号：" + order.getOrderCode());
		goodsNameView
				.setText(Html.fromHtml("商品名称：<font color='#F67315'>"
						+ order.getSgoodsName() + "</font>"));
		serverNameView.setText("服务人员：" + order.getServerName());
		statusView.setText(Html.fromHtml("订单状态：<font color='#0094D9'>"
				+ order.getStatusText() + "</font>"));
	}

	public void doGoBack(View view) {
		finish();
	}

	/**
	 * The tapped image's parent is the star row, and its grandparent holds the rating as its tag.
	 * Image tags 1–3 set the rating directly, while -1 lowers it and 4 raises it, clamped to 1..3:
	 * from 3, tag 4 stays 3; from 0, tag -1 gives 1. Children 1 to 3 of the row are then drawn
	 * checked up to the rating.
	 */
	public void doMark(View view) {
		// 判断点击的是哪个星级，m为要选中的星级个数
		LinearLayout layout = (LinearLayout) view.getParent();
		LinearLayout parentLayout = (LinearLayout) layout.getParent();
		Integer m = 0;
		if (CollectionUtils.isNotEmpty(parentLayout.getTag()).booleanValue())
			m = Integer.valueOf(String.valueOf(parentLayout.getTag()));
		ImageView imageView = (ImageView) view;
		switch (Integer.valueOf(String.valueOf(imageView.getTag()))) {
		case 1:
		case 2:
		case 3:
			m = Integer.valueOf(String.valueOf(imageView.getTag()));
			break;
		case -1:
			m = m > 1 ? m - 1 : 1;
			break;
		case 4:
			m = m < 3 ? m + 1 : 3;
			break;
		default:
			break;
		}
		for (int i = 1; i < 4; i++) {
			ImageView mark = (ImageView) layout.getChildAt(i);
			mark.setImageResource(i <= m ? R.drawable.ico_order_comment_star_checked
					: R.drawable.ico_order_comment_star);
		}
		parentLayout.setTag(m);
	}

	public void doSave(View view) {
		// Ratings come from the tags that doMark writes. A tag of 0 means that scale hasn't been
		// rated, and the first unrated scale is named in a toast.
		Integer immediacy = Integer.valueOf(String.valueOf(immediacyLayout.getTag()));
		Integer attitude = Integer.valueOf(String.valueOf(attitudeLayout.getTag()));
		Integer quality = Integer.valueOf(String.valueOf(qualityLayout.getTag()));
		String content = contentEdit.getText().toString();
		if (immediacy == 0)
			Toast.makeText(this, "请对服务人员的及时性进行评价", Toast.LENGTH_LONG).show();
		else if (attitude == 0)
			Toast.makeText(this, "请对服务人员的态度进行评价", Toast.LENGTH_LONG).show();
		else if (quality == 0)
			Toast.makeText(this, "请对服务人员的服务质量进行评价", Toast.LENGTH_LONG).show();
		else {
			new OrderCommentTask(this, this, "提交中，请稍候…", content, immediacy,
					attitude, quality).execute("");
		}
	}
}
