/*
 * Builds the home screen: a rotating ad banner with page dots, plus four service buttons.
 * onActivityCreated starts AdBannerTask, and AdPagerAdapter shows the ImageViews held in adImages.
 * AdPageChangeListener moves the highlighted dot. Between onStart and onPause, AutoScrollTask runs
 * every two seconds on a scheduler; it advances currentPage and posts to HomeHandler, which moves
 * the pager. adImages, dots and currentPage are shared by all of these, and dots must have one
 * entry per page.
 */
package cn.cq.besttone.app.hskp.fragment;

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

public class HomeFragment extends Fragment implements View.OnClickListener{
	Context context;
	ViewPager adPager;
	private ScheduledExecutorService scheduler;
	List<ImageView> dots;
	private AsyncImageLoader imageLoader;
	List<ImageView> adImages;
	AdPagerAdapter adapter;
	LinearLayout dotsLayout;
	/**
	 * Index of the ad on screen. It is written by both the page listener and the scroll task, and
	 * read by HomeHandler.
	 */
	int currentPage = 0;
	/**
	 * Created with the fragment, so it delivers on the thread that constructs the fragment. The
	 * scroll task goes through it instead of touching the pager from the scheduler thread.
	 */
	private Handler handler = new HomeHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		adapter = new AdPagerAdapter();
		dots = new ArrayList<ImageView>();
		adImages = new ArrayList<ImageView>();
		imageLoader = new AsyncImageLoader(CRApplication.getService().getClient(), context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		bindViews(view);
		
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("single", "调用HomeFragment的onActivityCreated()");
		loadAds();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A fresh executor on each start, because onPause shuts the previous one down and a
		// shut-down executor takes no new tasks. The first tick comes after one second, then one
		// every two seconds.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new AutoScrollTask(), 1, 2, TimeUnit.SECONDS);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the periodic auto-scroll while paused.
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
		// Drops the ImageViews and dots of the destroyed view, so the lists are empty when the
		// view is built again.
		adImages.clear();
		dots.clear();
		Log.e("single", "调用HomeFragment的onDestroyView()");
	}
	
	@Override
	public void onClick(View v) {
		// Each service button opens CommonActivity with a ProductListFragment. It passes a query
		// code in the bundle (100 nurse, 200 clean, 300 repair) and entry 0, 1 or 2 of
		// common_top_title as the title.
		Intent intent = new Intent(context, CommonActivity.class);
		ProductListFragment proFragment = new ProductListFragment();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.home_nurse_ib:
			bundle.putInt("query", 100);
			intent.putExtra("topTitle", context.getResources().getStringArray(R.array.common_top_title)[0]);
			intent.putExtra("fragment", proFragment);
			intent.putExtra("fragmentName", "productFragment");
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case R.id.home_clean_ib:
			bundle.putInt("query", 200);
			intent.putExtra("topTitle", context.getResources().getStringArray(R.array.common_top_title)[1]);
			intent.putExtra("fragment", proFragment);
			intent.putExtra("fragmentName", "productFragment");
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case R.id.home_repair_ib:
			bundle.putInt("query", 300);
			intent.putExtra("topTitle", context.getResources().getStringArray(R.array.common_top_title)[2]);
			intent.putExtra("fragment", proFragment);
			intent.putExtra("fragmentName", "productFragment");
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case R.id.home_more_ib:
			ViewPager contentPager = (ViewPager) getView().getParent();
			// Switches the pager holding this tab (HomeActivity's content pager, MainActivity's
			// tab pager) to index 3 without animation instead of starting an activity.
			contentPager.setCurrentItem(3, false);
			break;
		}
	}
	
	
	private void bindViews(View view){
		adPager = (ViewPager) view.findViewById(R.id.home_ad_vp);
		adPager.setAdapter(adapter);
		adPager.setOnPageChangeListener(new AdPageChangeListener());
		dotsLayout = (LinearLayout) view.findViewById(R.id.home_ad_index_ll);
		view.findViewById(R.id.home_nurse_ib).setOnClickListener(this);
		view.findViewById(R.id.home_clean_ib).setOnClickListener(this);
		view.findViewById(R.id.home_repair_ib).setOnClickListener(this);
		view.findViewById(R.id.home_more_ib).setOnClickListener(this);
	}
	
	private void loadAds(){
		new AdBannerTask(this, context, "操作中,请稍后...").execute("");
	}
	
	class AdPagerAdapter extends PagerAdapter {
		
		private AdPagerAdapter() {
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// position indexes adImages directly, so the pager and the list must stay in step.
			// Each view is sized from the wrapper's layout params, not its measured size, and
			// stretched with FIT_XY.
			ImageView adPic = adImages.get(position);
			int width = getActivity().findViewById(R.id.home_ad_vp_wrapper).getLayoutParams().width;
			int height = getActivity().findViewById(R.id.home_ad_vp_wrapper).getLayoutParams().height;
			adPic.setLayoutParams(new ViewGroup.LayoutParams(width, height));
			adPic.setScaleType(ImageView.ScaleType.FIT_XY);
			((ViewPager) container).addView(adPic);
			// Each ImageView's tag must be a ContentItem, whose img value goes to the loader with
			// adbanner as the fallback resource. The view is passed inside a SoftReference.
			imageLoader.loadImage(new SoftReference<ImageView>(adPic), ((ContentItem) adPic.getTag()).getImg(), R.drawable.adbanner);
			
			return adPic;
		}
		
		@Override
		public int getCount() {
			return adImages.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Pages are the ImageViews themselves, so matching is by identity.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(adImages.get(position));
		}
	}

	
	/**
	 * 广告页面跳转监听
	 */
	private class AdPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Dot highlighted last, which is reset to dot2 on the next selection. It starts at 0 to
		 * match the first page.
		 */
		private int lastPage = 0;
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps currentPage in step with manual swipes, so the next auto-scroll continues from
			// the page the user chose.
			currentPage = position;
			dots.get(lastPage).setImageResource(R.drawable.dot2);
			dots.get(position).setImageResource(R.drawable.dot1);
			lastPage = position;
		}
	}
	
	/**
	 * 轮播广告
	 */
	private class AutoScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (adPager) {
				if (adImages.size()>0) {
					// Wraps to the first ad: with 3 ads, page 2 becomes (2+1)%3 = 0. Only the
					// index changes here, and the message makes HomeHandler move the pager. With
					// no ads nothing is sent.
					currentPage = (currentPage+1) % adImages.size();
					handler.obtainMessage().sendToTarget();
				}
			}
		}
		
	}
	
}
