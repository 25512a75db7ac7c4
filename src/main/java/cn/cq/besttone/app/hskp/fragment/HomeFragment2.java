/*
 * Home screen with an auto-scrolling ad pager, indicator dots and category buttons. onCreate makes
 * the lists, adapter and image loader. onCreateView wires the views, and onActivityCreated then
 * runs AdLoadTask to fill them. Between onStart and onPause, a scheduler thread advances
 * currentPage every four seconds and posts to HomeHandler2, which moves the pager on the UI
 * thread. A manual swipe updates currentPage and the dots through AdPageChangeListener.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.common.AsyncImageLoader;
import cn.cq.besttone.app.hskp.model.ContentItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeFragment2 extends Fragment implements View.OnClickListener {

	/**
	 * The host activity, set in onCreate; the "more" button casts it to Activity to reach the main
	 * tab pager.
	 */
	Context context;
	
	ViewPager adPager;
	AdPagerAdapter adapter;
	/**
	 * bannerViews holds one page per ad and dotViews the matching indicator dot. AdLoadTask fills
	 * both together, so index i in one list matches index i in the other.
	 */
	List<ImageView> bannerViews, dotViews;
	private ScheduledExecutorService scheduler;
	
	LinearLayout dotContainer;
	
	/**
	 * Written by both AdPageChangeListener and the scroll task, so automatic scrolling continues
	 * from a page the user swiped to.
	 */
	int currentPage = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		adapter = new AdPagerAdapter();
		dotViews = new ArrayList<ImageView>();
		bannerViews = new ArrayList<ImageView>();
		imageLoader = new AsyncImageLoader(CRApplication.getService().getClient(), context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_home, container, false);
		initViews(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("single", "调用HomeFragment的onActivityCreated()");
		// Runs after onCreateView, so dotContainer and the adapter exist when AdLoadTask delivers.
		loadAds();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A new executor each time, because one that has been shut down in onPause cannot take new
		// tasks.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// First scroll after 4 seconds, then every 4 seconds.
		scheduler.scheduleAtFixedRate(new AdAutoScrollTask(), 4, 4, TimeUnit.SECONDS);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		scheduler.shutdown();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.e("single", "调用HomeFragment的onStop()");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The ads are loaded again when the view is recreated; clearing keeps the old pages and
		// dots from being appended to.
		bannerViews.clear();
		dotViews.clear();
		Log.e("single", "调用HomeFragment的onDestroyView()");
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, CommonActivity.class);
		
		ProductListFragment fragment = new ProductListFragment();
		
		Bundle bundle = new Bundle();
		// Each category opens CommonActivity with a ProductListFragment, a query code (100, 200 or
		// 300) and the title at the matching index 0, 1 or 2 of common_top_title.
		switch(v.getId()) {
		case R.id.home_nurse_ib:
			bundle.putInt("query", 100);
			intent.putExtra("topTitle", context.getResources().getStringArray(R.array.common_top_title)[0]);
			intent.putExtra("fragment", fragment);
			intent.putExtra("fragmentName", "productFragment");
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case R.id.home_clean_ib:
			bundle.putInt("query", 200);
			intent.putExtra("topTitle", context.getResources().getStringArray(R.array.common_top_title)[1]);
			intent.putExtra("fragment", fragment);
			intent.putExtra("fragmentName", "productFragment");
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case R.id.home_repair_ib:
			bundle.putInt("query", 300);
			intent.putExtra("topTitle", context.getResources().getStringArray(R.array.common_top_title)[2]);
			intent.putExtra("fragment", fragment);
			intent.putExtra("fragmentName", "productFragment");
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case R.id.home_more_ib:
			((ViewPager)((Activity)context).findViewById(R.id.common_tabcontent_vp))
			.setCurrentItem(3, false);
			break;
		}
	}

	private void initViews(View view) {
		adPager = (ViewPager) view.findViewById(R.id.home_ad_vp);
		// The adapter is set while bannerViews is still empty; AdLoadTask's notifyDataSetChanged
		// adds the pages later.
		adPager.setAdapter(adapter);
		adPager.setOnPageChangeListener(new AdPageChangeListener());
		
		dotContainer = (LinearLayout) view.findViewById(R.id.home_ad_index_ll);
		
		view.findViewById(R.id.home_nurse_ib).setOnClickListener(this);
		view.findViewById(R.id.home_clean_ib).setOnClickListener(this);
		view.findViewById(R.id.home_repair_ib).setOnClickListener(this);
	}
	
	private void loadAds() {
		new AdLoadTask(this, context, "操作中,请稍后...").execute("");
	}
	
	private AsyncImageLoader imageLoader;

	class AdPagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(bannerViews.get(position));
			// Each page view is built once by AdLoadTask and reused, and its image load starts
			// with the adbanner placeholder whenever the page is instantiated.
			ImageView view = bannerViews.get(position);
			imageLoader.loadImage(new SoftReference<ImageView>(view), 
					((ContentItem)view.getTag()).getImg(), R.drawable.adbanner);
			// The view itself is the page key, so isViewFromObject can compare by identity.
			return view;
		}

		@Override
		public int getCount() {
			return bannerViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView(bannerViews.get(position));
		}
	}
	
	private class AdPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the first dot, which AdLoadTask draws as selected.
		 */
		private int lastPosition = 0;

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			// For example, moving from page 0 to 1 draws dot 0 as dot2 and dot 1 as dot1.
			dotViews.get(lastPosition).setImageResource(R.drawable.dot2);
			dotViews.get(position).setImageResource(R.drawable.dot1);
			lastPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}
	
	/** 广告栏定时滚动任务 */
	private class AdAutoScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (adPager) {
				if(bannerViews.size() > 0){
					// Wraps around: with 3 banners, page 2 goes to 0.
					currentPage = (currentPage + 1) % bannerViews.size();
					// Runs on the scheduler thread, so the pager move is left to handler, which
					// handles messages on its own looper's thread.
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	}
	
	/**
	 * 切换当前显示的图片
	 */
	private Handler handler = new HomeHandler2(this);

}
