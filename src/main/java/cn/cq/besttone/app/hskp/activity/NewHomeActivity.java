/*
 * Hosts five tab pages in a ViewPager that the user switches by swiping or by tapping five image
 * buttons. Each page change records the page index through CRApplication.setTabIndex, and onResume
 * jumps back to that stored index. Pages 1 and 2 need stored user info: without it, a login screen
 * is started on top instead of recording the index. currentPage tracks the last selected page for
 * the tab icon updates. A double back press within one second clears the user info and closes the
 * activity.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.FragmentAdapter;
import cn.cq.besttone.app.hskp.fragment.HomeFragment2;
import cn.cq.besttone.app.hskp.fragment.LoginFragment;
import cn.cq.besttone.app.hskp.fragment.MoreFragment;
import cn.cq.besttone.app.hskp.fragment.OrderListFragment;
import cn.cq.besttone.app.hskp.fragment.PersonalCenterFragment;
import cn.cq.besttone.app.hskp.fragment.SearchFragment;
import com.velridex.android.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class NewHomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	private ImageButton homeTab, personalCenterTab, ordersTab, searchTab, moreTab;
	private ImageView homeIcon, personalCenterIcon, ordersIcon, searchIcon, moreIcon;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first interval huge, so the first press only shows the toast.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Written by onPageSelected and read by updateTabIcons to pick which tab gets its normal-state
	 * images.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_home);
		initViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (CollectionUtils.isNotEmpty(CRApplication.getTabIndex())) {
			// Passing false switches pages without the slide animation, so returning to this
			// screen lands directly on the stored tab.
			viewPager.setCurrentItem(CRApplication.getTabIndex(), false);
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.common_tabcontent_vp);
		viewPager.setOnPageChangeListener(this);

		// List order fixes page indices 0 to 4, which must match the indices given to
		// OnTabClickListener and the cases in onPageSelected.
		fragments = new ArrayList<Fragment>();
		fragments.add(new HomeFragment2());
		fragments.add(new PersonalCenterFragment());
		fragments.add(new OrderListFragment());
		fragments.add(new SearchFragment());
		fragments.add(new MoreFragment());

		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));

		initTabs();
	}

	/**
	 * 初始化选项卡控件
	 */
	private void initTabs() {
		homeTab = (ImageButton) findViewById(R.id.tab_home_ll);
		homeIcon = (ImageView) findViewById(R.id.tab_home_iv);

		personalCenterTab = (ImageButton) findViewById(R.id.tab_personal_center_ll);
		personalCenterIcon = (ImageView) findViewById(R.id.tab_personal_center_iv);

		ordersTab = (ImageButton) findViewById(R.id.tab_orders_ll);
		ordersIcon = (ImageView) findViewById(R.id.tab_orders_iv);

		searchTab = (ImageButton) findViewById(R.id.tab_search_ll);
		searchIcon = (ImageView) findViewById(R.id.tab_search_iv);

		moreTab = (ImageButton) findViewById(R.id.tab_more_ll);
		moreIcon = (ImageView) findViewById(R.id.tab_more_iv);

		homeTab.setOnClickListener(new OnTabClickListener(0));
		personalCenterTab.setOnClickListener(new OnTabClickListener(1));
		ordersTab.setOnClickListener(new OnTabClickListener(2));
		searchTab.setOnClickListener(new OnTabClickListener(3));
		moreTab.setOnClickListener(new OnTabClickListener(4));
	}

	/**
	 * Moves the pager to one fixed page; the resulting page change runs onPageSelected, so tab
	 * taps go through the same login check as swipes.
	 */
	private class OnTabClickListener implements View.OnClickListener {
		private int tabIndex = 0;

		public OnTabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabIndex);
		}
	}

	@Override
	public void onPageSelected(int pageIndex) {
		// Only started for pages 1 and 2 when no user info exists; it opens CommonActivity showing
		// a LoginFragment with a title and the requested page index.
		Intent intent = new Intent(this, CommonActivity.class);
		switch (pageIndex) {
		case 0:
			CRApplication.setTabIndex(pageIndex);
			break;
		case 1:
			// 判断是否已经登陆
			if (CollectionUtils.isEmpty(CRApplication.getUserInfo(this))) {
				intent.putExtra("topTitle", "我的账号");
				intent.putExtra("fragment", new LoginFragment());
				intent.putExtra("fragmentName", "loginFragment");
				// The key is "pageIndex"; LoginTask reads the same spelling.
				intent.putExtra("pageIndex", pageIndex);
				startActivity(intent);
				Toast.makeText(this, "请先执行登录操作", Toast.LENGTH_LONG).show();
			} else {
				CRApplication.setTabIndex(pageIndex);// 立即跳转到已登录人员的个人账户信息中
			}
			break;
		case 2:
			// 判断是否已经登陆
			if (CollectionUtils.isEmpty(CRApplication.getUserInfo(this))) {
				intent.putExtra("topTitle", "我的订单");
				intent.putExtra("fragment", new LoginFragment());
				intent.putExtra("fragmentName", "loginFragment");
				intent.putExtra("pageIndex", pageIndex);
				startActivity(intent);
				Toast.makeText(this, "请先执行登录操作", Toast.LENGTH_LONG).show();
			} else {
				CRApplication.setTabIndex(pageIndex);// 立即跳转到已登录人员的订单列表中
			}
			break;
		case 3:
			CRApplication.setTabIndex(pageIndex);
			break;
		case 4:
			CRApplication.setTabIndex(pageIndex);
			break;
		}
		// Updated even when a login screen was launched instead of recording the index.
		currentPage = pageIndex;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Sets the normal-state background and icon only for the tab matching currentPage; the other
	 * tabs are left as they are, and an index outside 0 to 4 changes nothing.
	 */
	private void updateTabIcons() {
		if (currentPage == 0) {
			homeTab.setBackgroundResource(R.drawable.home_aty_item_tab);
			homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_aty_home_tab_btn_normal));
		} else if (currentPage == 1) {
			personalCenterTab.setBackgroundResource(R.drawable.home_aty_item_tab);
			personalCenterIcon.setImageDrawable(getResources()
					.getDrawable(R.drawable.home_aty_personal_center_tab_btn_normal));
		} else if (currentPage == 2) {
			ordersTab.setBackgroundResource(R.drawable.home_aty_item_tab);
			ordersIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_aty_orders_tab_btn_normal));
		} else if (currentPage == 3) {
			searchTab.setBackgroundResource(R.drawable.home_aty_item_tab);
			searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_aty_search_tab_btn_normal));
		} else if (currentPage == 4) {
			moreTab.setBackgroundResource(R.drawable.home_aty_item_tab);
			moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_aty_more_tab_btn_normal));
		}
	}

	@Override
	public void onBackPressed() {
		if (lastBackPressTime < 0) {
			Toast.makeText(this, "再按一次后退键退出应用", Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			// Example: a press at time t shows the toast and stores t; a press at t+800 gives 800
			// < 1000 and exits, while one at t+1500 shows the toast again and stores t+1500.
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastBackPressTime < 1000) {// 如果执行间隔小于1秒
				// Stored user info is cleared before closing.
				CRApplication.setUserInfo(null);
				finish();
			} else {
				Toast.makeText(this, "再按一次后退键退出应用", Toast.LENGTH_SHORT).show();
				lastBackPressTime = currentTime;
			}
		}
	}

}
