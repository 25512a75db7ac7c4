/*
 * Runs a swipe-through guide: onCreate inflates one page per entry in guideImages into pageViews,
 * then gives the ViewPager a GuidePagerAdapter and registers this class as its page listener.
 * Reaching the last page opens NewHomeActivity and closes this screen.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.cq.besttone.app.hskp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：引导界面
 */
public class WelcomeActivity extends Activity implements
		ViewPager.OnPageChangeListener {

	// 最后一页为空白页，滑到该页时进入首页
	private static final int[] guideImages = new int[] { R.drawable.pic1, R.drawable.pic2,
			R.drawable.pic3, 0 };

	ViewPager pager;
	List<View> pageViews = new ArrayList<View>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_welcome);

		// 获得layout对象
		LayoutInflater layoutInflater = LayoutInflater.from(this);

		View welcomeView;
		ImageView welcomImage;
		// One page is built for each array entry, so the four entries give four pages; the 0 entry
		// gives the empty last page.
		for (int image : guideImages) {
			welcomeView = layoutInflater.inflate(
					R.layout.layout_welcome_img, null);
			welcomImage = (ImageView) welcomeView
					.findViewById(R.id.iv_welcome);
			welcomImage.setImageResource(image);
			this.pageViews.add(welcomeView);
		}

		this.pager = (ViewPager) this
				.findViewById(R.id.welcome_welcome_vp);
		// 实例化Adapter
		this.pager.setAdapter(new GuidePagerAdapter(this));
		// 为ViewPager注册事件监听
		this.pager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// With four pages the last index is 3. Selecting it starts the home screen and finishes
		// this one, so back does not return to the guide.
		if (position == (this.pageViews.size() - 1)) {
			startActivity(new Intent(WelcomeActivity.this,
					NewHomeActivity.class));
			finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


}
