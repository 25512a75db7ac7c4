/*
 * Hosts the main screen: a ViewPager with five fragments and a row of five tabs whose icons and
 * backgrounds follow the selected page. Tab clicks move the pager, and onPageSelected highlights
 * the new tab, then unhighlights the previous one through resetTabState using currentTab. It also
 * records the index in CRApplication so onResume can return to it. Without a stored user, the
 * personal-center and orders pages start CommonActivity with a login fragment instead. Back needs
 * two presses within one second to clear the user and finish.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.FragmentAdapter;
import cn.cq.besttone.app.hskp.fragment.HomeFragment;
import cn.cq.besttone.app.hskp.fragment.LoginFragment;
import cn.cq.besttone.app.hskp.fragment.MoreFragment;
import cn.cq.besttone.app.hskp.fragment.OrderListFragment;
import cn.cq.besttone.app.hskp.fragment.PersonalCenterFragment;
import cn.cq.besttone.app.hskp.fragment.SearchFragment;

import com.velridex.android.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	private LinearLayout homeTab, personalTab, ordersTab, searchTab, moreTab;
	private ImageView homeIcon, personalIcon, ordersIcon, searchIcon, moreIcon;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 means no press yet.
	 */
	private long lastBackTime = 0;

	/**
	 * Index of the page selected last; resetTabState reads it to know which tab to set back to
	 * normal.
	 */
	private int currentTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);

		initViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The tab index is kept in CRApplication, outside this activity instance, so coming back
		// shows the last recorded tab; false skips the scroll animation.
		if (CollectionUtils.isNotEmpty(CRApplication.getTabIndex())) {
			viewPager.setCurrentItem(CRApplication.getTabIndex(), false);
		}
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.common_tabcontent_vp);
		viewPager.setOnPageChangeListener(this);

		// List order defines page indexes 0 to 4, the same numbers TabClickListener and
		// onPageSelected use.
		fragments = new ArrayList<Fragment>();
		fragments.add(new HomeFragment());
		fragments.add(new PersonalCenterFragment());
		fragments.add(new OrderListFragment());
		fragments.add(new SearchFragment());
		fragments.add(new MoreFragment());
		viewPager.setAdapter(new FragmentAdapter(super
				.getSupportFragmentManager(), fragments));

		// Tab views must be found before onPageSelected runs, since it uses them without null
		// checks.
		initTabs();
	}

	private void initTabs() {
		homeTab = (LinearLayout) findViewById(R.id.tab_home_ll);
		homeIcon = (ImageView) findViewById(R.id.tab_home_iv);
		personalTab = (LinearLayout) findViewById(R.id.tab_personal_center_ll);
		personalIcon = (ImageView) findViewById(R.id.tab_personal_center_iv);
		ordersTab = (LinearLayout) findViewById(R.id.tab_orders_ll);
		ordersIcon = (ImageView) findViewById(R.id.tab_orders_iv);
		searchTab = (LinearLayout) findViewById(R.id.tab_search_ll);
		searchIcon = (ImageView) findViewById(R.id.tab_search_iv);
		moreTab = (LinearLayout) findViewById(R.id.tab_more_ll);
		moreIcon = (ImageView) findViewById(R.id.tab_more_iv);

		homeTab.setOnClickListener(new TabClickListener(0));
		personalTab.setOnClickListener(new TabClickListener(1));
		ordersTab.setOnClickListener(new TabClickListener(2));
		searchTab.setOnClickListener(new TabClickListener(3));
		moreTab.setOnClickListener(new TabClickListener(4));
	}

	private class TabClickListener implements View.OnClickListener {
		/**
		 * Page index this tab selects, fixed when initTabs creates the listener.
		 */
		private int tabIndex = 0;

		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// Animated switch; onPageSelected then updates the tab visuals.
			viewPager.setCurrentItem(tabIndex);
		}
	}

	/**
	 * Empty bodies are required by OnPageChangeListener; only selection matters here.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Built up front but only started for pages 1 and 2 when no user is stored.
		Intent intent = new Intent(HomeActivity.this, CommonActivity.class);
		switch (position) {
		case 0:
			homeTab.setBackgroundResource(R.drawable.home_aty_item_tab_press_bg);
			homeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.home_aty_home_tab_btn_selected));
			CRApplication.setTabIndex(position);
			break;
		case 1:
			// Without a user, the tab is not highlighted and the tab index is not saved.
			// CommonActivity instead gets the title, a LoginFragment, its name and the requested
			// page index.
			if (CollectionUtils.isEmpty(CRApplication.getUserInfo(this))) {
				// 未登录时跳转到登录界面
				intent.putExtra("topTitle", "我的账号");
				intent.putExtra("fragment", new LoginFragment());
				intent.putExtra("fragmentName", "loginFragment");
				intent.putExtra("pageIndex", position);
				startActivity(intent);

				Toast.makeText(this, "请先执行登录操作", Toast.LENGTH_LONG).show();
			} else {
				personalTab
						.setBackgroundResource(R.drawable.home_aty_item_tab_press_bg);
				personalIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.home_aty_personal_center_tab_btn_selected));
				CRApplication.setTabIndex(position);
			}
			break;
		case 2:
			if (CollectionUtils.isEmpty(CRApplication.getUserInfo(this))) {
				// 未登录时跳转到登录界面
				intent.putExtra("topTitle", "我的订单");
				intent.putExtra("fragment", new LoginFragment());
				intent.putExtra("fragmentName", "loginFragment");
				intent.putExtra("pageIndex", position);
				startActivity(intent);

				Toast.makeText(this, "请先执行登录操作", Toast.LENGTH_LONG).show();
			} else {
				ordersTab
						.setBackgroundResource(R.drawable.home_aty_item_tab_press_bg);
				ordersIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.home_aty_orders_tab_btn_selected));
				CRApplication.setTabIndex(position);
			}
			break;
		case 3:
			searchTab.setBackgroundResource(R.drawable.home_aty_item_tab_press_bg);
			searchIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.home_aty_search_tab_btn_selected));
			CRApplication.setTabIndex(position);
			break;
		case 4:
			moreTab.setBackgroundResource(R.drawable.home_aty_item_tab_press_bg);
			moreIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.home_aty_more_tab_btn_selected));
			CRApplication.setTabIndex(position);
			break;
		default:
			break;
		}
		// Runs for every position, including the login redirect cases, and before currentTab is
		// updated, so it resets the previously selected tab. For example, going from 3 to 4
		// highlights tab 4 and then sets tab 3 to normal.
		resetTabState();
		currentTab = position;
	}

	private void resetTabState() {
		if (currentTab == 0) {
			homeTab.setBackgroundResource(R.drawable.home_aty_item_tab);
			homeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.home_aty_home_tab_btn_normal));
		} else if (currentTab == 1) {
			personalTab.setBackgroundResource(R.drawable.home_aty_item_tab);
			personalIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.home_aty_personal_center_tab_btn_normal));
		} else if (currentTab == 2) {
			ordersTab.setBackgroundResource(R.drawable.home_aty_item_tab);
			ordersIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.home_aty_orders_tab_btn_normal));
		} else if (currentTab == 3) {
			searchTab.setBackgroundResource(R.drawable.home_aty_item_tab);
			searchIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.home_aty_search_tab_btn_normal));
		} else if (currentTab == 4) {
			moreTab.setBackgroundResource(R.drawable.home_aty_item_tab);
			moreIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.home_aty_more_tab_btn_normal));
		}
	}

	@Override
	public void onBackPressed() {
		// lastBackTime starts at 0, so the first press takes the else branch. There the difference
		// is the full current time, far over 1000 ms, so the hint is shown and the time stored.
		// Example: a press at 5000 stores it; a next press at 5600 is 600 ms later and exits,
		// while one at 6800 is 1800 ms later and restarts the window.
		if (lastBackTime < 0) {
			Toast.makeText(this, "在按一次后退键退出应用", Toast.LENGTH_SHORT).show();
			lastBackTime = System.currentTimeMillis();
		} else {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastBackTime < 1 * 1000) {
				// 清空用户信息并退出应用
				CRApplication.setUserInfo(null);
				finish();
			} else {
				Toast.makeText(this, "在按一次后退键退出应用", Toast.LENGTH_SHORT).show();
				lastBackTime = currentTime;
			}
		}
	}

}
