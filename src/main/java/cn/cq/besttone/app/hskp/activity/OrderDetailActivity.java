/*
 * Shows one order passed in as the serializable "data" extra. onCreate finds every view, then
 * bindOrder fills them, sets which buttons are visible and starts OrderCommentLoadTask.
 * showComments fills in the rating stars and the reply text from a comment JSON object. The
 * complaint path runs doComplain's dialog, then submitComplaint's ComplaintSubmitTask, and
 * showAlert offers ComplaintDisableClick. orderData is set only in bindOrder, so showCoupons and
 * confirmPayment rely on onCreate having run first.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.Order;

import com.velridex.android.base.util.CollectionUtils;

import org.json.JSONObject;

/**
 * 功能：订单详情界面
 */
public class OrderDetailActivity extends Activity {
	private TextView orderCodeView;
	private TextView contactView;
	private TextView phoneView;
	private TextView addressView;
	private TextView serviceNameView;
	private TextView serverNameView;
	private TextView statusView;
	private TextView priceView;
	private TextView prepayView;
	private TextView typeView;
	private TextView businessNameView;
	private LinearLayout immediacyLayout;
	private LinearLayout attitudeLayout;
	private LinearLayout qualityLayout;
	private LinearLayout commentLayout;
	private LinearLayout replyLayout;
	private TextView createAtView;
	private TextView commentView;
	private TextView replyView;
	Button complainButton;
	private Button paymentButton;

	/**
	 * Read from the intent in bindOrder and kept for the coupon and payment actions;
	 * confirmPayment also changes it.
	 */
	Order orderData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_detail);
		TextView topTitle = (TextView) this.findViewById(R.id.tv_title);
		topTitle.setText("订单详情");
		this.createAtView = (TextView) this
				.findViewById(R.id.tv_order_create_at);
		this.orderCodeView = (TextView) this.findViewById(R.id.tv_order_code);
		this.contactView = (TextView) this.findViewById(R.id.tv_order_contact);
		this.phoneView = (TextView) this.findViewById(R.id.tv_order_phone);
		this.addressView = (TextView) this.findViewById(R.id.tv_order_addr);
		this.serviceNameView = (TextView) this
				.findViewById(R.id.tv_order_sgoods_name);
		this.serverNameView = (TextView) this
				.findViewById(R.id.tv_order_server_name);
		this.statusView = (TextView) this.findViewById(R.id.tv_order_status);
		this.priceView = (TextView) this.findViewById(R.id.tv_order_good_price);
		this.prepayView = (TextView) this.findViewById(R.id.tv_order_prepay);
		this.typeView = (TextView) this.findViewById(R.id.tv_order_type);
		this.businessNameView = (TextView) this
				.findViewById(R.id.tv_order_sbusiness_name);
		this.immediacyLayout = (LinearLayout)this.findViewById(R.id.layout_immediacy);
		this.attitudeLayout = (LinearLayout)this.findViewById(R.id.layout_attitude);
		this.qualityLayout = (LinearLayout)this.findViewById(R.id.layout_quality);
		this.commentLayout = (LinearLayout) this
				.findViewById(R.id.layout_order_comment);
		this.replyLayout = (LinearLayout) this
				.findViewById(R.id.layout_order_comment_replay);
		this.commentView = (TextView) this
				.findViewById(R.id.tv_order_comment_content);
		this.replyView = (TextView) this
				.findViewById(R.id.tv_order_comment_replay);
		this.complainButton = (Button) this
				.findViewById(R.id.order_detail_complain_btn);
		this.paymentButton = (Button) this
				.findViewById(R.id.order_detail_confirm_payment_btn);
		// 绑定数据
		this.bindOrder();
	}

	/**
	 * 功能：返回
	 * 
	 * @param view
	 */
	public void doGoBack(View view) {
		this.finish();
	}

	/**
	 * 展示优惠券
	 * @param view
	 */
	public void showCoupons(View view){
		Intent intent = new Intent(this.getApplicationContext(), CouponListActivity.class);
		// Only the order code is passed to the coupon list, and the list is started for a result
		// with request code 0.
		intent.putExtra("orderCode", this.orderData.getOrderCode());
        this.startActivityForResult(intent, 0);
	}
	
	/**
	 * 功能：绑定用户数据
	 */
	private void bindOrder() {
		this.orderData = (Order) this.getIntent().getSerializableExtra("data");
		// 绑定页面数据
		this.createAtView.setText("订单时间："
				+ this.orderData.getCreateTimeText());
		this.orderCodeView.setText("订  单  号：" + this.orderData.getOrderCode());
		this.contactView.setText("用户姓名：" + this.orderData.getContact());
		this.phoneView.setText("预约电话：" + this.orderData.getPhone());
		this.addressView.setText(this.orderData.getServAddr());
		// Only the value sits inside the font tag, so the label stays in the default colour and
		// just the name is tinted.
		this.serviceNameView.setText(Html
				.fromHtml("服务名称：<font color='#F67315'>"
						+ this.orderData.getSgoodsName() + "</font>"));
		this.businessNameView.setText(Html
				.fromHtml("商家名称：<font color='#F67315'>"
						+ this.orderData.getSsupplierName() + "</font>"));
		this.serverNameView.setText("服务人员：" + this.orderData.getServerName());
		this.statusView.setText(Html.fromHtml("订单状态：<font color='#0094D9'>"
				+ this.orderData.getStatusText() + "</font>"));

		// 商品单价
		if (!TextUtils.isEmpty(this.orderData.getGoodsPrice())) {
				this.priceView.setText("服务价格：" + this.orderData.getGoodsPrice()
						+ "元/" + this.orderData.getPriceLabel());
		} else {
			this.priceView.setText("服务价格： 面议");
		}
		
		//查看优惠券的按钮
		View btnCoupon = this.findViewById(R.id.btn_coupon);
		int payStatus = this.orderData.getPayStatus();
		int prePay = this.orderData.getPrePay();
		String payChannelName = this.orderData.getPayChannelName();
		// The coupon button appears only for pay status 10 combined with the exact channel name
		// "电子券". Calling equals on the literal also covers a null channel name. INVISIBLE keeps
		// the button's space in the layout.
		if(payStatus == 10 && "电子券".equals(payChannelName)){
			btnCoupon.setVisibility(View.VISIBLE);
		}else{
			btnCoupon.setVisibility(View.INVISIBLE);
		}
		
		// Status 1 shows the payment button only when pay status is 1, and statuses 3 and 4 show
		// the complaint button. For any status other than 1–4, both buttons keep the visibility
		// they already had.
		switch (this.orderData.getStatus()) {
		case 1:
			if (1 == this.orderData.getPayStatus()) {
				this.paymentButton.setVisibility(View.VISIBLE);
			} else {
				this.paymentButton.setVisibility(View.GONE);
			}
			this.complainButton.setVisibility(View.GONE);
			break;
		case 2:
			this.paymentButton.setVisibility(View.GONE);
			this.complainButton.setVisibility(View.GONE);
			break;
		case 3:
			this.paymentButton.setVisibility(View.GONE);
			this.complainButton.setVisibility(View.VISIBLE);
			break;
		case 4:
			this.paymentButton.setVisibility(View.GONE);
			this.complainButton.setVisibility(View.VISIBLE);
			break;
		}

		// A pay status of 0 shows "0". Otherwise prePay is shown, with the channel in brackets
		// when there is one: prePay 30 and channel "电子券" give "30元(电子券)", while an empty channel
		// gives just "30".
		String payStatusText = "0";
		if(payStatus !=0){
			if (payChannelName.length() == 0) {
				payStatusText = new StringBuilder().append(prePay).toString();
			} else {
				payStatusText = new StringBuilder().append(prePay).append("元(").append(payChannelName).append(")").toString();
			}
		}
		this.prepayView.setText("预付金额：" + payStatusText);
		this.typeView.setText("订单类型：" + this.orderData.getType());

		// Started last, after every field is filled; the single empty string is the only execute
		// parameter.
		new OrderCommentLoadTask(this, this, "加载中，请稍候…").execute("");
	}

	/**
	 * 展示评价
	 * 
	 * @param commentJson
	 */
	void showComments(JSONObject commentJson) {
		// The rating block shows only when all four keys are present and non-null. feedback is
		// checked separately, so a reply can appear without ratings.
		if (!CollectionUtils.isEmpty(commentJson)) {
			if (!commentJson.isNull("serviceImmediacy")
					&& !commentJson.isNull("serviceAttitude")
					&& !commentJson.isNull("serviceQuality")
					&& !commentJson.isNull("comments")) {

				this.commentLayout.setVisibility(View.VISIBLE);

				this.setStars(this.immediacyLayout, commentJson.optInt("serviceImmediacy"));
				this.setStars(this.attitudeLayout, commentJson.optInt("serviceAttitude"));
				this.setStars(this.qualityLayout, commentJson.optInt("serviceQuality"));
				this.commentView.setText(commentJson.optString("comments"));
			}

			if (!commentJson.isNull("feedback")) {
				this.replyLayout.setVisibility(View.VISIBLE);
				this.replyView.setText(commentJson.optString("feedback"));
			}
		}

	}
	/**
	 * 根据评论分数，设置星星
	 * @param layout 星星的布局layout
	 * @param num 已评分的星星数
	 */
	private void setStars(ViewGroup layout , Integer num){
		// Always walks exactly three children, so the layout needs at least three ImageViews. Star
		// i is lit when i+1 <= num: for example, num 2 lights the first two stars, 0 or less
		// lights none, and 4 lights all three.
		for (int i = 0; i < 3; i++) {
			ImageView imgStar = (ImageView)layout.getChildAt(i);
			if (i+1 <=num) {
				imgStar.setImageResource(R.drawable.ico_order_comment_star_checked);
			}else {
				imgStar.setImageResource(R.drawable.ico_order_comment_star);
			}
		}
	}
	/**
	 * 投诉
	 * 
	 * @param view
	 */
	public void doComplain(View view) {
		// The only button is the negative one labelled 确定, which runs ComplaintConfirmClick;
		// otherwise the dialog is closed without a choice.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您是否确定要投诉该订单？");
		// 投诉
		builder.setNegativeButton("确定", new ComplaintConfirmClick(this)).show();

	}

	/**
	 * 确定支付
	 * 
	 * @param view
	 */
	public void confirmPayment(View view) {
		Intent intent = new Intent(OrderDetailActivity.this,
				OnlinePaymentActivity.class);
		// This sets the payment type on the order held by this activity, so orderData keeps "Y"
		// after the intent is sent.
		this.orderData.setPaymentType("Y");
		intent.putExtra("data", this.orderData);
		startActivity(intent);
	}

	/**
	 * 投诉
	 */
	void submitComplaint(Long orderId) {
		new ComplaintSubmitTask(this, this, "提交中，请稍候…", orderId).execute("");
	}

	/**
	 * 弹出消息提示
	 * @param msgContent
	 */
	void showAlert(String msgContent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msgContent)
				.setPositiveButton("确定", new ComplaintDisableClick(this))
				.create().show();
	}

}
