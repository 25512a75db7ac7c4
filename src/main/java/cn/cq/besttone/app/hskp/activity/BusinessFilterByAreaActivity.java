/*
 * Loads the business list for one industry and reloads it whenever the district spinner changes.
 * Spinner position 0 stands for the whole city, and position n stands for areas.get(n - 1), the
 * level-3 areas read from AreaDao. Every change sends a BusinessListRequest, whose reply comes
 * through BusinessListPresenter to onResponse or onError. The businesses array backs the list rows
 * by index, so a click maps its position straight to an entry. In onDestroy the activity detaches
 * itself from the presenter.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.base.City;
import cn.cq.besttone.app.hskp.database.dao.AreaDao;
import cn.cq.besttone.app.hskp.database.model.Area;
import cn.cq.besttone.app.hskp.net.request.impl.BusinessListRequest;
import cn.cq.besttone.app.hskp.net.response.BusinessDetail;
import cn.cq.besttone.app.hskp.net.response.BusinessListResponse;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.BusinessListPresenter;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The businesses that serve an industry, in the whole city or in one district. A business opens in
 * BusinessDetailActivity; ordering there picks it (result 2), and this screen answers its caller
 * with RESULT_OK and businessCode, businessName, industryCode, industryName.
 */
public class BusinessFilterByAreaActivity extends BaseActivity implements ResponseListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private String industryCode;
	private String industryName;
	private int displayMode;
	/**
	 * The business code of the caller's current choice; rows with this code are shown checked. It
	 * is 0 when the extra is absent.
	 */
	private int selectedCode;
	/**
	 * Not used here except to pass it unchanged to the detail screen.
	 */
	private int orderStr;
	/**
	 * The spinner position that was last loaded. It starts at 0 to match the whole-city load in
	 * onCreate.
	 */
	private int areaPosition;

	private List<Area> areas;
	private ListView listView;
	private TextView emptyView;
	private BusinessListPresenter presenter;
	/**
	 * Starts empty so that onItemClick and the length checks never see null before the first
	 * reply.
	 */
	private BusinessDetail[] businesses = new BusinessDetail[0];

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(R.string.title_business_filter);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_filter);
		Intent intent = getIntent();
		industryCode = intent.getStringExtra("IndustryCode");
		industryName = intent.getStringExtra("IndustryName");
		displayMode = intent.getIntExtra("BusinessDisplayMode", 0);
		selectedCode = intent.getIntExtra("BusinessCodeSelected", 0);
		orderStr = intent.getIntExtra("orderStr", 0);

		((TextView) findViewById(R.id.filter_industry)).setText(industryName);
		listView = (ListView) findViewById(R.id.filter_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		emptyView = (TextView) findViewById(R.id.filter_empty);

		// The level-3 areas follow the whole-city entry in the spinner, so their list order fixes
		// the position offset used in onItemSelected.
		areas = new AreaDao().findByLevel(3);
		List<String> names = new ArrayList<String>();
		names.add(getString(R.string.filter_area_all));
		for (Area area : areas) {
			names.add(area.name);
		}
		Spinner spinner = (Spinner) findViewById(R.id.filter_area);
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
		spinner.setOnItemSelectedListener(this);

		presenter = new BusinessListPresenter();
		presenter.setListener(this);
		// The first load is for the whole city, matching the spinner's default position 0 and the
		// initial areaPosition.
		load(City.Chongqing.code);
	}

	private void load(String areaCode) {
		new BusinessListRequest().setIndustryCode(industryCode).setAreaCode(areaCode).send(this, presenter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner reports its initial selection 0 after the adapter is set. This check stops
		// that from sending a second whole-city request, and also ignores re-selecting the current
		// district.
		if (position == areaPosition) {
			return;
		}
		areaPosition = position;
		// Example: position 2 loads areas.get(1).code, the second district.
		load(position == 0 ? City.Chongqing.code : areas.get(position - 1).code);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onResponse(BaseResponseHandler response) {
		businesses = ((BusinessListResponse) response.getResponse()).businesses;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (BusinessDetail business : businesses) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", business.name);
			row.put("address", business.address);
			rows.add(row);
		}
		// Each reply replaces the adapter. The activated_2 layout shows name and address and
		// highlights checked rows.
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_activated_2,
				new String[] { "name", "address" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		for (int i = 0; i < businesses.length; i++) {
			// Checks are set after the new adapter is in place. In single-choice mode, if two rows
			// share selectedCode, the later one stays checked.
			listView.setItemChecked(i, businesses[i].businessCode == selectedCode);
		}
		emptyView.setVisibility(businesses.length == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onError(BaseResponseHandler response) {
		// On failure the list is emptied and the array is reset, so stale positions cannot be
		// clicked.
		businesses = new BusinessDetail[0];
		listView.setAdapter(null);
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same array that built the adapter rows.
		BusinessDetail business = businesses[position];
		Intent intent = new Intent(this, BusinessDetailActivity.class);
		intent.putExtra("BusinessCode", business.businessCode);
		intent.putExtra("BusinessName", business.name);
		intent.putExtra("IndustryCode", industryCode);
		intent.putExtra("IndustryName", industryName);
		intent.putExtra("BusinessDisplayMode", displayMode);
		intent.putExtra("orderStr", orderStr);
		// Request code 0. onActivityResult ignores the request code and reacts only to result code
		// 2.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen's intent is forwarded unchanged as RESULT_OK. Any other result,
		// including back, keeps this screen open.
		if (resultCode == 2) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			// The cast picks the ResponseListener overload of setListener for the null argument.
			presenter.setListener((ResponseListener) null);
		}
	}
}
