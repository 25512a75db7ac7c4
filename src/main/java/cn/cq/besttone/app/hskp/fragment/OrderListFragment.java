/*
 * Shows the signed-in user's orders one page at a time and lets the user act on each order.
 * pageIndex is shared state: page listeners change it and call reload, which starts a
 * LoadOrdersTask that reads it and refills the orders list bound to the adapter. Row buttons reach
 * the do, pay and resend methods, which read the Order from the clicked view's tag. Cancel and
 * complain go through a confirmation dialog and a background task whose success reloads. Loading
 * also starts when the page becomes visible with a user present, on an order broadcast, or after a
 * comment screen returns RESULT_OK.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.activity.OnlinePaymentActivity;
import cn.cq.besttone.app.hskp.activity.OrderCommentActivity;
import cn.cq.besttone.app.hskp.activity.OrderDetailActivity;
import cn.cq.besttone.app.hskp.activity.ResendMsgActivity;
import cn.cq.besttone.app.hskp.adapter.OrderListAdapter;
import cn.cq.besttone.app.hskp.model.Order;
import cn.cq.besttone.app.hskp.view.AppleListView;

import com.velridex.android.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class OrderListFragment extends Fragment {

	/**
	 * 每页显示条目
	 */
	static final int PAGE_SIZE = 20;

	/**
	 * Request code for the comment screen; onActivityResult reloads only for this code together
	 * with RESULT_OK.
	 */
	private static final int REQUEST_CODE = 1;
	private Context context;

	private TextView titleView;
	TextView emptyView;

	AppleListView listView;
	/**
	 * 订单适配器
	 */
	OrderListAdapter adapter;
	/**
	 * 订单
	 */
	List<Order> orders = new ArrayList<Order>();
	/**
	 * 1-based current page; changed by the page listeners and read by LoadOrdersTask when its
	 * request runs.
	 */
	int pageIndex = 1;
	/**
	 * Created with the fragment; registered in onCreate and unregistered in onDestroy, so those
	 * two calls must stay paired.
	 */
	BroadcastReceiver receiver = new OrderListReceiver(this);

	public OrderListFragment() {
	}

	final void reload() {
		fetchOrders();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity is kept so onDestroy unregisters the receiver from the same context it was
		// registered on.
		context = getActivity();
		// 订单广播
		IntentFilter intentFilter = new IntentFilter(
				"yjzyh.broadcast.action.order");
		context.registerReceiver(receiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_orders, null);
		titleView = (TextView) view.findViewById(R.id.tv_title);

		emptyView = (TextView) view.findViewById(R.id.no_orders_tv);

		listView = (AppleListView) view.findViewById(android.R.id.list);

		titleView.setText("我的订单");

		// 设置列表适配器
		adapter = new OrderListAdapter(getActivity(), orders,
				new CancelButtonListener(this), new CommentButtonListener(this),
				new PayOnlineButtonListener(this),
				new PayOfflineButtonListener(this),
				new ResendButtonListener(this));
		listView.setAdapterWithTime(adapter);
		// 下拉刷新监听器 1到第1页
		listView.setRefreshListener(new FirstPageListener(this));
		// 设置上页数字监听器
		listView.setPrevPageListener(new PreviousPageClickListener(this));
		// 设置下页数字监听器
		listView.setNextPageListener(new NextPageClickListener(this));
		// Both page controls start hidden until the first result tells showOrders which ones to
		// show.
		listView.hidePrevPage();
		listView.hideNextPage();
		listView.setOnItemClickListener(new OrderItemClickListener(this));

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
	}

	/**
	 * 加载订单
	 */
	private void fetchOrders() {
		new LoadOrdersTask(this, getActivity(), "加载中，请稍候").execute("");
	}

	/**
	 * Action 1 builds a cancel confirmation and 2 a complaint confirmation; any other value shows
	 * an untitled dialog with only the 取消 button. The confirming 确定 is placed on the negative
	 * button and 取消 on the positive one.
	 */
	private void showActionDialog(int action, Order order) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		switch (action) {
		case 1:
			builder.setTitle("您是否确定要撤销该订单？");
			builder.setNegativeButton("确定", new CancelOrderListener(this, order));
			break;
		case 2:
			builder.setTitle("您是否确定要投诉该订单？");
			builder.setNegativeButton("确定", new ComplainOrderListener(this, order));
			break;
		default:
			break;
		}
		builder.setPositiveButton("取消", new CancelDialogListener(this));
		builder.create().show();
	}

	// 撤销
	public void doCancel(View v) {
		// The clicked view must carry its Order as the tag; any other tag type throws
		// ClassCastException here.
		showActionDialog(1, (Order) v.getTag());
	}

	// 投诉
	public void doComplain(View v) {
		showActionDialog(2, (Order) v.getTag());
	}

	// 评论
	public void doComment(View v) {
		Intent intent = new Intent(getActivity(), OrderCommentActivity.class);
		intent.putExtra("data", (Order) v.getTag());
		// Started for a result so a successful comment reloads the list in onActivityResult.
		startActivityForResult(intent, REQUEST_CODE);
	}

	// 网上支付
	public void payOnline(View v) {
		Intent intent = new Intent(getActivity(), OnlinePaymentActivity.class);
		Order order = (Order) v.getTag();
		// payOnline sends "Y" and payOffline sends "N" to the same OnlinePaymentActivity; both
		// change the tagged Order itself before putting it in the intent.
		order.setPaymentType("Y");
		intent.putExtra("data", order);
		startActivity(intent);
	}

	// 货到付款
	public void payOffline(View v) {
		Intent intent = new Intent(getActivity(), OnlinePaymentActivity.class);
		Order order = (Order) v.getTag();
		order.setPaymentType("N");
		intent.putExtra("data", order);
		startActivity(intent);
	}

	// 重寄短信
	public void resendMessage(View v) {
		Intent intent = new Intent(getActivity(), ResendMsgActivity.class);
		intent.putExtra("data", (Order) v.getTag());
		startActivity(intent);
	}

	void cancelOrder(Long orderId) {
		new CancelOrderTask(this, getActivity(), "提交中，请稍候…", orderId)
				.execute("");
	}

	void complainOrder(Long orderId) {
		new ComplainOrderTask(this, getActivity(), "提交中，请稍候…", orderId)
				.execute("");
	}

	void openOrderDetail(Order order) {
		Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
		intent.putExtra("data", order);
		startActivity(intent);
	}

	void showMessage(String message) {
		new AlertDialog.Builder(getActivity()).setMessage(message)
				.setPositiveButton("确定", null).create().show();
		// The reload starts at once while the dialog is still showing, not after it is dismissed.
		reload();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 判断用户是否登录
		// ViewPager可能在onAttach之前调用本方法，此时由onActivityCreated补加载
		if (isVisibleToUser && isAdded()
				&& CollectionUtils.isNotEmpty(CRApplication.getUserInfo(getActivity()))) {
			reload();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers the case where setUserVisibleHint(true) arrived before the fragment was added, so
		// the first visible page still loads.
		if (getUserVisibleHint() && CollectionUtils.isNotEmpty(CRApplication.getUserInfo(getActivity()))) {
			reload();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			reload();
		}
	}

}
