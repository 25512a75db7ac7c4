/*
 * Shows a paged, sortable list of staff for one good, using the good, districtId and regions taken
 * from the fragment arguments. Every load goes through reload or loadStaffs, which start a
 * StaffListTask. That task reads pageNo, checkedId, districtId, goods and arguments straight from
 * this fragment and refills staffList in place, so the adapter built on that list sees the change.
 * The sort radio group switches between sort types 1 and 2, the list view's refresh and paging
 * listeners change pageNo before reloading, and a tapped row opens StaffDetailFragment in
 * CommonActivity.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.adapter.StaffListAdapter;
import com.velridex.android.base.util.ImageLoader;
import cn.cq.besttone.app.hskp.model.EmployeeProfile;
import cn.cq.besttone.app.hskp.model.Goods;
import cn.cq.besttone.app.hskp.view.AppleListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StaffListFragment extends Fragment implements
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, Serializable {

	/**
	 * Page size sent with every list request.
	 */
	static final int PAGE_SIZE = 20;
	private static final long serialVersionUID = 2502732870648035962L;
	Context context;
	Bundle arguments;
	List<EmployeeProfile> staffList;
	StaffListAdapter staffAdapter;
	private ImageLoader imageLoader;
	Goods goods;
	/**
	 * Id of the checked sort button; StaffListTask passes it into each EmployeeProfile it builds.
	 */
	int checkedId;
	String regions;
	int districtId;
	AppleListView listView;
	/**
	 * Sort type sent to the server, 1 or 2; reload reuses it, so paging keeps the chosen sort.
	 */
	private Integer sortType = 1;
	/**
	 * The page to request, starting at 1; the paging and refresh listeners change it, and
	 * StaffListTask reads it when building the query.
	 */
	int pageNo = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		arguments = getArguments();
		goods = (Goods) arguments.getSerializable("data");
		districtId = arguments.getInt("districtId");
		regions = arguments.getString("regions");
		staffList = new ArrayList<EmployeeProfile>();
		imageLoader = new ImageLoader(CRApplication.getService().getClient(),
				context);
		staffAdapter = new StaffListAdapter(context, staffList, imageLoader);
		checkedId = R.id.common_comment_rb;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_staff, container,
				false);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to this screen fetches the current page again.
		reload();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The list is emptied before the new request so rows from the old sort are not shown while
		// the new sort loads.
		staffList.clear();
		staffAdapter.notifyDataSetChanged();
		switch (checkedId) {
		case R.id.common_comment_rb:
			sortType = 1;
			loadStaffs(sortType);
			// Set after the task starts, but the task reads it in deliver on the UI thread after
			// this handler returns, so it sees the new id.
			this.checkedId = R.id.common_comment_rb;
			break;
		case R.id.common_count_rb:
			sortType = 2;
			loadStaffs(sortType);
			this.checkedId = R.id.common_count_rb;
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the list header
		if (position < 1 || position > staffList.size()) {
			return;
		}
		Intent intent = new Intent(context, CommonActivity.class);
		Bundle bundle = new Bundle();
		// The item is taken from the list view's own adapter at the raw position rather than from
		// staffList.
		bundle.putSerializable("data",
				(Serializable) listView.getAdapter().getItem(position));
		intent.putExtra("topTitle", "人员详情");
		intent.putExtra("fragment", new StaffDetailFragment());
		intent.putExtra("fragmentName", "staffDetailFragment");
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	private void initViews(View rootView) {
		RadioGroup sortRadioGroup = (RadioGroup) rootView
				.findViewById(R.id.staff_sort_rg);
		sortRadioGroup.setOnCheckedChangeListener(this);

		listView = (AppleListView) rootView.findViewById(R.id.staff_list_lv);
		listView.setAdapterWithTime(staffAdapter);
		listView.setRefreshListener(new PullRefreshListener(this));
		listView.setPrevPageListener(new PreviousPageListener(this));
		listView.setNextPageListener(new NextPageListener2(this));
		// Both paging buttons start hidden; StaffListTask shows them according to the prePage and
		// nextPage the server reports.
		listView.hidePrevPage();
		listView.hideNextPage();
		listView.setOnItemClickListener(this);
	}

	private void loadStaffs(int sortType) {
		new StaffListTask(this, context, "操作中，请稍后...", sortType)
				.execute(new String[] { "" });
	}

	final void reload() {
		loadStaffs(sortType);
	}

}
