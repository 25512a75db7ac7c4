/*
 * Shows the user's score and a list that two radio buttons switch between redeemable items and
 * score history. Each switch swaps the AppleListView's adapter and stores that adapter as the
 * list's tag. It also resets currentPage to 1 and calls refreshList, which clears the matching
 * list and starts the matching page task; the tasks receive this activity. Tapping a redeem item
 * asks for confirmation and hands the coupon to ExchangeConfirmListener. Both ways of leaving send
 * a userscore broadcast.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.IntegralDetailsAdapter;
import cn.cq.besttone.app.hskp.adapter.IntegralRedeemAdapter;
import cn.cq.besttone.app.hskp.model.Coupon;
import cn.cq.besttone.app.hskp.model.Notice;
import cn.cq.besttone.app.hskp.view.AppleListView;

import com.velridex.android.base.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IntegralActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioButton redeemRadio;// 积分兑换单选项
	private RadioGroup optionGroup;
	private TextView scoreText;
	private ImageLoader loader;
	static final int PAGE_SIZE = 20;// 分页时每页记录数

	AppleListView listView;
	List<Coupon> redeemItems;
	List<Notice> detailItems;
	IntegralRedeemAdapter redeemAdapter;// 积分兑换适配器
	IntegralDetailsAdapter detailAdapter;// 积分明细适配器
	/**
	 * Page number, reset to 1 whenever the list type changes.
	 */
	int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_integral);

		initViews();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.integral_aty_redeem_rb:
			listView.setAdapterWithTime(redeemAdapter);
			// onItemClick and refreshList both test this tag by comparing its toString() with 积分兑换
			// or 积分明细.
			listView.setTag(redeemAdapter);
			currentPage = 1;
			refreshList();
			break;
		case R.id.integral_aty_details_rb:
			listView.setAdapterWithTime(detailAdapter);
			listView.setTag(detailAdapter);
			currentPage = 1;
			refreshList();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if ("积分兑换".equals(listView.getTag().toString())) {
			// The dialog takes the cost from redeemItems at position - 1 and the title from the
			// adapter item at position.
			Coupon coupon = (Coupon) listView.getAdapter().getItem(position);
			new AlertDialog.Builder(this)
					.setTitle("积分兑换")
					.setMessage(
							"确认花费" + redeemItems.get(position - 1).getCost()
									+ "积分兑换" + coupon.getTitle() + "?")
					.setPositiveButton("确认",
							new ExchangeConfirmListener(this, coupon))
					.setNegativeButton("取消", null).create().show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.integral_aty_get_score_tv:// 跳转到积分的规则页面
			Intent intent = new Intent(IntegralActivity.this,
					HowToGetScoreActivity.class);
			startActivity(intent);
			break;
		}

	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("我的积分");

		scoreText = (TextView) findViewById(R.id.integral_aty_user_score_tv);
		Intent intent = getIntent();// 得到对应的intent
		// The score defaults to 0 when the starting intent has no userScore extra.
		int userScore = intent.getIntExtra("userScore", 0);
		showUserScore(userScore);// 展现用户积分

		listView = (AppleListView) this
				.findViewById(R.id.integral_aty_integral_lv);
		redeemRadio = (RadioButton) findViewById(R.id.integral_aty_redeem_rb);
		optionGroup = (RadioGroup) findViewById(R.id.integral_aty_option_rg);
		findViewById(R.id.integral_aty_get_score_tv).setOnClickListener(this);
		loader = new ImageLoader(CRApplication.getService().getClient(),
				this);
		// 初始化兑换列表数据
		redeemItems = new ArrayList<Coupon>();
		detailItems = new ArrayList<Notice>();

		redeemAdapter = new IntegralRedeemAdapter(this, redeemItems, loader);
		detailAdapter = new IntegralDetailsAdapter(detailItems, this);

		// The listener is set before setChecked below, so checking the redeem button, if it was
		// not already checked, fires onCheckedChanged and loads the first redeem page.
		optionGroup.setOnCheckedChangeListener(this);

		redeemRadio.setChecked(true);
		listView.setAdapterWithTime(redeemAdapter);// 默认显示兑换列表
		listView.setRefreshListener(new IntegralRefreshListener(this));
		listView.setPrevPageListener(new IntegralPrevListener(this));
		listView.setNextPageListener(new IntegralNextListener(this));
		// Both page controls start hidden.
		listView.hidePrevPage();
		listView.hideNextPage();
		listView.setOnItemClickListener(this);
	}

	public void doGoBack(View v) {
		finish();
		// Sent after finish, and onBackPressed sends the same action, so both ways out broadcast
		// it.
		sendBroadcast(new Intent("yjzyh.broadcast.action.userscore"));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		sendBroadcast(new Intent("yjzyh.broadcast.action.userscore"));
	}

	// 展现用户积分
	void showUserScore(int score) {
		scoreText.setText(Html.fromHtml("当前积分:"
				+ "<font color='#22D3FD'>" + score + "分</font>"));
	}

	/**
	 * 请求积分兑换列表
	 */
	private void loadRedeemList() {
		new IntegralRedeemPageTask(this, this, "操作中,请稍后...").execute("");
	}

	private void loadDetailList() {
		new IntegralDetailPageTask(this, this, "操作中,请稍后...").execute("");
	}

	/**
	 * 响应时刷新列表
	 */
	final void refreshList() {
		// Needs the list tag set by onCheckedChanged. The list is cleared and the adapter notified
		// before the load, so old rows do not stay visible while the task runs.
		if ("积分兑换".equals(listView.getTag().toString())) {
			redeemItems.clear();
			redeemAdapter.notifyDataSetChanged();
			loadRedeemList();
		} else if ("积分明细".equals(listView.getTag().toString())) {
			detailItems.clear();
			detailAdapter.notifyDataSetChanged();
			loadDetailList();
		}
	}

	void loadScore(String userId) {
		// Unlike the list tasks, this one also takes the user id.
		new IntegralScoreTask(this, this, "操作中,请稍后...", userId)
				.execute("");
	}

}
