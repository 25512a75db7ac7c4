/*
 * Shows a three-page swipeable introduction with a dot indicator. Only the last page has actions:
 * try the app, register or log in. The register and login buttons are wired up only when the
 * session is not logged in; otherwise they are hidden. Each action opens the chosen screen and
 * closes the guide.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.GuidePagerAdapter;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.util.UserSession;
import cn.cq.besttone.app.hskp.widget.CirclePageIndicator;
import cn.cq.besttone.library.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class Guide2Activity extends BaseActivity implements OnPageChangeListener,
		OnClickListener {
	private ViewPager viewPager = null;
	private List pages = null;
	private CirclePageIndicator pageIndicator = null;
	private LayoutInflater inflater = null;
	private Intent intent = null;

	/**
	 * Inflates the pages in display order and wires the last page's buttons. The adapter receives
	 * this list as built, so the order here is the swipe order.
	 */
	private List createPages() {
		List list = new ArrayList();
		list.add(inflater.inflate(R.layout.guide_page_1, null));
		list.add(inflater.inflate(R.layout.guide_page_2, null));
		View lastPage = inflater.inflate(R.layout.guide_page_3, null);
		list.add(lastPage);
		lastPage.findViewById(R.id.btn_experience).setOnClickListener(this);
		UserSession config = UserSession
				.getInstance();
		// Logged-in users see only the experience button, because the other two are set to GONE.
		if (!config.isLoggedIn()) {
			lastPage.findViewById(R.id.btn_register).setOnClickListener(this);
			lastPage.findViewById(R.id.btn_login).setOnClickListener(this);
		} else {
			lastPage.findViewById(R.id.btn_register).setVisibility(View.GONE);
			lastPage.findViewById(R.id.btn_login).setVisibility(View.GONE);
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		// Each branch calls finish after starting the target, so pressing back does not return to
		// the guide.
		switch (v.getId()) {
		case R.id.btn_register:
			intent = new Intent(this, RegisterActivity.class);
			// Passes from_type 2 to the register and login screens, but not to MainActivity.
			intent.putExtra("from_type", 2);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_login:
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("from_type", 2);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_experience:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_page_root);
		viewPager = (ViewPager) findViewById(R.id.page_vp);
		inflater = LayoutInflater.from(this);
		pages = createPages();
		GuidePagerAdapter adapter = new GuidePagerAdapter(pages);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.guide_indicator);
		pageIndicator.setViewPager(viewPager);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.d(Guide2Activity.class.getSimpleName(),
				"onPageSelected:" + position);
	}
}
