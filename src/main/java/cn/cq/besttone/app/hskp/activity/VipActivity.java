/*
 * Introduces the VIP tiers and starts joining one of them. onCreate sets up the views and the
 * three button listeners, then starts VipLoadTask. A button tap builds a BecomeVipActivity intent
 * holding the tier's amount and bonus, and hands it to VipBalanceTask2 instead of starting it
 * directly.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;

/**
 * 功能： VIP服务介绍
 */
public class VipActivity extends Activity implements View.OnClickListener {
	TextView goldView;
	TextView silverView;
	TextView diamondView;
	/**
	 * These bonus texts are package-visible and are not assigned in this class; one that is still
	 * null when tapped is written as "null" after the comma.
	 */
	String goldBonus;
	String silverBonus;
	String diamondBonus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_vip);
		this.initViews();
		// Called after initViews, so the views and click listeners exist before the load task
		// starts.
		this.loadVipInfo();
	}

	private void initViews() {
		TextView topTitle = (TextView) this.findViewById(R.id.tv_title);
		topTitle.setText("会员详情");
		this.goldView = (TextView) this.findViewById(R.id.vip_aty_gold_tv);
		this.silverView = (TextView) this
				.findViewById(R.id.vip_aty_silver_tv);
		this.diamondView = (TextView) this
				.findViewById(R.id.vip_aty_diamond_tv);

		this.findViewById(R.id.vip_aty_open_gold_btn).setOnClickListener(this);
		this.findViewById(R.id.vip_aty_open_sililver_btn).setOnClickListener(
				this);
		this.findViewById(R.id.vip_aty_open_diamond_btn).setOnClickListener(
				this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, BecomeVipActivity.class);
		switch (view.getId()) {
		case R.id.vip_aty_open_gold_btn:
			// The "money" extra is "<amount>,<bonus>", e.g. "1000," followed by the gold bonus
			// text.
			intent.putExtra("money", "1000," + this.goldBonus);
			break;
		case R.id.vip_aty_open_sililver_btn:
			intent.putExtra("money", "2000," + this.silverBonus);
			break;
		case R.id.vip_aty_open_diamond_btn:
			intent.putExtra("money", "5000," + this.diamondBonus);
			break;
		}
		this.openVip(intent);
	}

	public void doGoBack(View view) {
		this.finish();
	}

	/**
	 * 功能：加载VIP会员信息
	 */
	private void loadVipInfo() {
		new VipLoadTask(this, this, this.getString(R.string.load))
				.execute(new Void[0]);
	}

	/**
	 * 功能：开通成为会员
	 * @param intent
	 */
	private void openVip(Intent intent) {
		new VipBalanceTask2(this, this, this.getString(R.string.load), intent)
		.execute(new Void[0]);
	}
}
