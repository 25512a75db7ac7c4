/*
 * Lists the services a business offers, one row per industry code passed in the intent, with the
 * display names looked up through IndustryDao. onCreate binds the container and empty view and
 * creates the DAO before calling populateIndustries, which reads the intent and builds the rows.
 * Each row's arrow gets its own IndustryClickListener. When a request with code 0 returns result
 * 100, onActivityResult opens OrderConfirmActivity with the business and industry fields.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.database.dao.IndustryDao;
import cn.cq.besttone.library.core.util.LogUtil;

import com.actionbarsherlock.view.MenuItem;

import java.util.List;

public class BusinessServiceShowActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout industryContainer;
	private View emptyView;
	private String[] industryCodes;
	/**
	 * Names from IndustryDao are read by the same index as industryCodes, so the list must hold
	 * one name per code, in the same order.
	 */
	private List industryNames;
	int businessCode;
	String businessName;
	String industryCode;
	String industryName;

	private IndustryDao industryDao;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Fetches the support action bar again before setting the title and the up arrow.
		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.title_business_service);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	public void populateIndustries() {
		Intent intent = getIntent();
		if (intent != null) {
			businessCode = intent
					.getIntExtra("BusinessCode", -1);
			businessName = intent
					.getStringExtra("BusinessName");
			industryCodes = intent
					.getStringArrayExtra("Industries");

			// Rows are built only when the code is not -1, the name is non-empty and at least one
			// industry code came in. Otherwise nothing is added and the empty view stays hidden as
			// set in onCreate.
			if (businessCode != -1 && !TextUtils.isEmpty(businessName)
					&& industryCodes != null && industryCodes.length != 0) {
				industryNames = industryDao.getIndustryNames(industryCodes);

				if (industryCodes.length == 0) {
					industryContainer.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					for (int i = 0; i < industryCodes.length; i++) {
						String industryCode = industryCodes[i];
						String industryName = (String) industryNames.get(i);
						// Inflated with the container as parent but not attached, so its layout
						// params come from the container; addView below attaches it.
						View view = LayoutInflater.from(this).inflate(
								R.layout.view_industry_item, industryContainer,
								false);
						// The background depends on the row's position. A single row gets the full
						// background, two rows get top and bottom, and longer lists get top,
						// centre and bottom; for example, four rows give top, centre, centre,
						// bottom.
						if (industryCodes.length == 1)// 只有一个时
							view.setBackgroundResource(R.drawable.selector_industry_background);
						else if (industryCodes.length == 2)// 有两个时
						{
							if (i == 0)// 为第一个
								view.setBackgroundResource(R.drawable.selector_industry_top_background);
							else
								view.setBackgroundResource(R.drawable.selector_industry_bottom_background);
						} else {// 当有三个或三个以上时：头、尾、中
							if (i == 0)
								view.setBackgroundResource(R.drawable.selector_industry_top_background);
							else if (i == industryCodes.length - 1)
								view.setBackgroundResource(R.drawable.selector_industry_bottom_background);
							else
								view.setBackgroundResource(R.drawable.selector_industry_centre_background);
						}
						TextView tvName = (TextView) view
								.findViewById(R.id.tv_industry_name);
						tvName.setTextSize(14);
						tvName.setPadding(5, 0, 5, 0);
						tvName.setText(industryName);
						// Only the arrow icon reacts to clicks. Its listener receives this
						// activity plus this row's own code and name.
						view.findViewById(R.id.iv_industry_arrow)
								.setOnClickListener(
										new IndustryClickListener(this,
												industryCode, industryName));
						industryContainer.addView(view);
					}

					industryContainer.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only result code 100 for request code 0 moves on to order confirmation. The extras
			// use lower-case keys, unlike the capitalized keys this activity reads.
			if (100 == resultCode) {
				Intent intent2 = new Intent(this, OrderConfirmActivity.class);
				intent2.putExtra("businessCode", businessCode);
				intent2.putExtra("businessName", businessName);
				intent2.putExtra("industryCode", industryCode);
				intent2.putExtra("industryName", industryName);
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// No view id is handled; clicks are only logged.
		LogUtil.d("BusinessServiceShowActivity", "onClick");
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("BusinessServiceShowActivity", "onCreate");
		setContentView(R.layout.activity_business_service_show);
		// The container and empty view are looked up before populateIndustries adds rows to them.
		industryContainer = (LinearLayout) findViewById(R.id.industry_list);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		// The DAO must exist before populateIndustries, which asks it for the names.
		industryDao = new IndustryDao();
		populateIndustries();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d("BusinessServiceShowActivity", "onResume");
	}
}
