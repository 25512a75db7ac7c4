/*
 * Hosts the app's five main tabs, each a fragment that TabManager places in a ViewPager, and
 * closes the app on a double press of Back. onCreate builds the TabSpecs in display order
 * (account, order, home, promotion, more), registers them with TabManager, and routes each tab
 * change to selectTab, which moves the pager and animates the tab indicators. The home tab at
 * index 2 starts selected unless saved state names another tab. onCreate also starts an update
 * check, which shows a dialog only when an update exists, and a feedback sync, while onResume
 * starts statistics each time.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.TabManager;
import cn.cq.besttone.app.hskp.api.stats.agent.StatisticsAgent;
import cn.cq.besttone.app.hskp.base.BaseActivity3;
import cn.cq.besttone.app.hskp.fragment.PromotionsFragment;
import cn.cq.besttone.app.hskp.fragment.HomeFragment;
import cn.cq.besttone.app.hskp.fragment.MoreFragment;
import cn.cq.besttone.app.hskp.fragment.OrderFragment;
import cn.cq.besttone.app.hskp.fragment.PersonalCenterFragment;
import cn.cq.besttone.library.core.helper.ActivityHeapHelper;
import cn.cq.besttone.library.core.util.DoubleTapDetector;
import cn.cq.besttone.library.core.util.LogUtil;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.util.List;

/**
 * 主Activity
 * 
 * */

public class MainActivity extends BaseActivity3 implements DoubleTapDetector.DoubleTapListener {

    private TabHost tabHost;
    /**
     * The array order is the tab order and also the pager page index that selectTab passes to
     * setCurrentItem.
     */
    private TabSpec[] tabs;
    private ViewPager viewPager;
    /**
     * A static field, replaced each time onCreate runs.
     */
    private static TabManager tabManager;
    private List fragmentList = null;
    private DoubleTapDetector tapDetector;
    /**
     * Public and static, and replaced with a new agent on every onCreate.
     */
    public static FeedbackAgent feedbackAgent;
    
    public List getFragmentList() {
        return fragmentList;
    }
    
    /**
     * Uses the indicator tag to mark the selected tab. The matching tab gets a scale-in icon and a
     * fade-in line, and the pager moves to its index. The previously selected tab plays the
     * reverse animations, and every other tab clears its animations and hides its line. An unknown
     * tag matches no tab, so the old selection animates out and the pager stays where it is.
     */
    public void selectTab(String tabTag) {
        for (int i = 0; i < tabs.length; i++) {
            View icon = tabs[i].indicator.findViewById(R.id.tab_icon);
            View line = tabs[i].indicator.findViewById(R.id.line);
            
            // The line is shown first so it can animate, then hidden again below for tabs that
            // take part in neither side of the change.
            line.setVisibility(View.VISIBLE);
                    
            // Compared by equals against the tag passed in. onTabChanged passes the tab id, which
            // is the same tag given to newTabSpec.
            if (tabs[i].tag.equals(tabTag)) {
                tabs[i].indicator.setTag(true);
                icon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));
                line.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                
                //选中对应项
                viewPager.setCurrentItem(i, true);
            } else {
                // Only the tab that was selected before carries a non-null tag, so only it
                // animates back to the unselected look.
                if (tabs[i].indicator.getTag() != null) {
                    tabs[i].indicator.setTag(null);
                    
                    icon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                    line.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));
                } else {
                    icon.setAnimation(null);
                    line.setAnimation(null);
                    line.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setFragmentList(List list) {
        fragmentList = list;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        actionBar.hide();
        
        //初始化双击退出功能
        tapDetector = new DoubleTapDetector(this, this, getText(R.string.main_back_doubletap_hint).toString());
        
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();

        viewPager = (ViewPager) findViewById(R.id.pager);
        
        // The string array order differs from the tab order. For example, home sits at tab index 2
        // but takes its label from tags[0], and account at index 0 uses tags[3].
        String[] tags = getResources().getStringArray(R.array.tags);
        
        tabs = new TabSpec[] {
                new TabSpec(this, "account", tags[3], R.drawable.tab_account, R.drawable.tab_account_tap, PersonalCenterFragment.class),
                new TabSpec(this, "order", tags[2], R.drawable.tab_order, R.drawable.tab_order_tap, OrderFragment.class),
                new TabSpec(this, "home", tags[0], R.drawable.tab_home, R.drawable.tab_home_tap, HomeFragment.class),
                new TabSpec(this, "promotion", tags[1], R.drawable.tab_promotion, R.drawable.tab_promotion_tap, PromotionsFragment.class),
                new TabSpec(this, "more", tags[4], R.drawable.tab_more, R.drawable.tab_more_tap, MoreFragment.class),
            };
        
        tabManager = new TabManager(this, tabHost, viewPager);
        for (TabSpec tab : tabs) {
            // Each tab is registered under its tag, with its own indicator view and fragment class
            // and no arguments.
            tabManager.addTab(tabHost.newTabSpec(tab.tag).setIndicator(tab.indicator), tab.fragmentClass, null);
        }
        // Every tab change goes through selectTab, which keeps the pager and the indicator
        // animations in step with the tab host.
        tabHost.setOnTabChangedListener(new OnTabChangeListener() {
            
            @Override
            public void onTabChanged(String tabId) {
                selectTab(tabId);
            }
        });
        
        //初始化选中"首页"
        selectTab(tabs[2].tag);
        
        //定义Umeng的更新事件监听
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
					// Only UpdateStatus.Yes leads to any action; every other status returns
					// without doing anything.
					case UpdateStatus.Yes: // has update
						UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
				}
			}
		});
		//执行更新动作
		UmengUpdateAgent.update(this);


        // A saved state restores the tab stored under "tab"; otherwise tab index 2, the home tab,
        // is selected.
        if(savedInstanceState != null) {
            // set the tab as per the saved state
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        } else {
            //默认选择"首页"
        	tabHost.setCurrentTab(2);
        }
        
        // A new feedback agent is created and synced on every onCreate, and the public static
        // field is overwritten.
        feedbackAgent = new FeedbackAgent(this);
        feedbackAgent.sync();
	}
	
	@Override
	public void doubleTap() {
		// Called by DoubleTapDetector. It asks ActivityHeapHelper to remove all activities, then
		// finishes this one.
		ActivityHeapHelper.getDefault().removeAll();
        finish();
	}
	
	@Override
	protected void onResume() {
		// Statistics are started and activation is tracked on every resume, not only the first
		// one.
		super.onResume();
		//打开"统计分析"
		StatisticsAgent.getInstance().start("YOUR_APP_ID");
		
		//统计激活
		StatisticsAgent.getInstance().trackActivation("YOUR_APP_ID");
	}
	
	@Override
	public void onBackPressed() {
		// Back is passed to the detector as a new ACTION_DOWN event, and super.onBackPressed is
		// never called. Leaving the app therefore happens only through doubleTap.
		tapDetector.onKey(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Logs the call, then passes it on to the base class unchanged.
    	LogUtil.d("MainActivity", "onActivityResult");
    	
        super.onActivityResult(requestCode, resultCode, data);
    }
}
