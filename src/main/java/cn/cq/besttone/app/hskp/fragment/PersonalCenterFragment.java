/*
 * Shows the user's account, score, level and balance, and opens the matching screen for each row.
 * When visible with a user present, or on a score or level broadcast, refresh starts LoadScoreTask
 * with the user's extra info. That task fills score, level and the account and score texts, then
 * calls loadBalance, whose LoadBalanceTask writes the level name and balance into levelView. The
 * tasks write straight into the package-visible view fields, so onCreateView must have run before
 * a load finishes.
 */
package cn.cq.besttone.app.hskp.fragment;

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
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.activity.IntegralActivity;
import cn.cq.besttone.app.hskp.activity.VipActivity;

import com.velridex.android.base.util.CollectionUtils;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener {
	Context context;

	TextView integralView;

	/**
	 * Last loaded score, 0 until LoadScoreTask succeeds; handed to IntegralActivity when the score
	 * row is clicked.
	 */
	int score = 0;

	BroadcastReceiver receiver = new PersonalCenterReceiver(this);
	/**
	 * Level code from the last score result; LoadScoreTask also stores it in the shared user info.
	 */
	String level;

	/** 我的余额 **/
	TextView levelView;
	/** 我的账号 **/
	TextView accountView;

	public PersonalCenterFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		// 用户积分广播
		IntentFilter intentFilter = new IntentFilter(
				"yjzyh.broadcast.action.userscore");
		// Two filters on one receiver; the single unregisterReceiver in onDestroy removes both
		// registrations.
		IntentFilter intentFilter1 = new IntentFilter(
				"yjzyh.broadcast.action.userlevel");
		context.registerReceiver(receiver, intentFilter);
		context.registerReceiver(receiver, intentFilter1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_center,
				container, false);
		initViews(view);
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

	private void initViews(View view) {
		String[] texts = context.getResources().getStringArray(
				R.array.common_top_title);

		TextView titleView = (TextView) view.findViewById(R.id.tv_title);
		// The title is entry 4 of common_top_title, so that array needs at least five entries.
		titleView.setText(texts[4]);

		view.findViewById(R.id.personal_center_my_account_ll)
				.setOnClickListener(this);
		view.findViewById(R.id.personal_center_my_account_tv)
				.setOnClickListener(this);
		view.findViewById(R.id.personal_center_my_account_btn)
				.setOnClickListener(this);

		view.findViewById(R.id.personal_center_my_integral_ll)
				.setOnClickListener(this);
		integralView = (TextView) view
				.findViewById(R.id.personal_center_my_integral_tv);
		integralView.setOnClickListener(this);
		view.findViewById(R.id.personal_center_my_integral_btn)
				.setOnClickListener(this);

		view.findViewById(R.id.personal_center_my_level_ll)
				.setOnClickListener(this);
		levelView = (TextView) view.findViewById(R.id.personal_center_my_level_tv);
		levelView.setOnClickListener(this);
		view.findViewById(R.id.personal_center_my_level_btn)
				.setOnClickListener(this);

		view.findViewById(R.id.personal_center_recommend_app_ll)
				.setOnClickListener(this);
		view.findViewById(R.id.personal_center_recommend_app_tv)
				.setOnClickListener(this);
		// The same view as the account text that got a click listener above; kept so LoadScoreTask
		// can write the account into it.
		accountView = (TextView) view.findViewById(R.id.personal_center_my_account_tv);
	}

	@Override
	public void onClick(View v) {
		// Each row's layout, text and button ids form one group leading to the same screen; this
		// first intent is used only by the account group.
		Intent intent = new Intent(context, CommonActivity.class);
		switch (v.getId()) {
		case R.id.personal_center_my_account_ll:
		case R.id.personal_center_my_account_tv:
		case R.id.personal_center_my_account_btn:
			intent.putExtra("topTitle", "详细信息");
			intent.putExtra("fragment", new UserDetailFragment());
			intent.putExtra("fragmentName", "userDetailFragment");
			startActivity(intent);
			break;
		case R.id.personal_center_my_integral_ll:
		case R.id.personal_center_my_integral_tv:
		case R.id.personal_center_my_integral_btn:
			Intent intent1 = new Intent(context, IntegralActivity.class);
			// Passes the score held in this fragment, which is still 0 if no score has loaded yet.
			intent1.putExtra("userScore", score);
			startActivity(intent1);
			break;
		case R.id.personal_center_my_level_ll:
		case R.id.personal_center_my_level_tv:
		case R.id.personal_center_my_level_btn:
			Intent intent2 = new Intent(context, VipActivity.class);
			startActivity(intent2);
			break;
		case R.id.personal_center_recommend_app_ll:
		case R.id.personal_center_recommend_app_tv:
			Toast.makeText(context, "功能开发中...", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/** 查询账户积分 **/
	private void loadScore(String phoneNumber) {
		new LoadScoreTask(this, context, "操作中,请稍后...", phoneNumber).execute("");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refreshes only when shown and a user is present.
		// Before onAttach (ViewPager may call this first) context is null; onActivityCreated
		// then repeats the check.
		if (isVisibleToUser && isAdded() && CollectionUtils.isNotEmpty(CRApplication.getUserInfo(context))) {
			refresh();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint() && CollectionUtils.isNotEmpty(CRApplication.getUserInfo(context))) {
			refresh();
		}
	}

	/**
	 * Requires getUserInfo to return a user. The login phone (extra info) is used as the id for
	 * the score query.
	 */
	final void refresh() {
		String phoneNumber = CRApplication.getUserInfo(context).getExtraInfo();
		loadScore(phoneNumber);
	}

	final void loadBalance() {
		// Uses getString, so the fragment must be attached; it is called from LoadScoreTask once a
		// score has arrived.
		new LoadBalanceTask(this, context, getString(R.string.load)).execute();
	}
}
