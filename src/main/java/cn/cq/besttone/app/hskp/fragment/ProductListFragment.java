/*
 * Lists either service items or staff for one category, and lets the user switch list type, sort
 * order, page and district. Every change funnels into reloadList, which picks the adapter from
 * checkedCategoryId and starts a task. NurseListTask receives sortType and districtId as
 * arguments, while ProductListTask and RegionItemClickListener are handed this fragment itself.
 * onStart reloads each time the screen becomes visible, so returning from a detail screen
 * refetches the current page.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.adapter.ProductListAdapter;
import cn.cq.besttone.app.hskp.adapter.SpinnerItemAdapter;
import cn.cq.besttone.app.hskp.adapter.StaffListAdapter;
import cn.cq.besttone.app.hskp.common.ImageLoader;
import cn.cq.besttone.app.hskp.common.RegionDao;
import cn.cq.besttone.app.hskp.model.EmployeeProfile;
import cn.cq.besttone.app.hskp.model.Goods;
import cn.cq.besttone.app.hskp.model.StatusInfo;
import cn.cq.besttone.app.hskp.view.AppleListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表（参数query：100护理、200保洁、300维修）：服务项目或服务人员两种列表，
 * 按好评率或服务次数排序，可按区县筛选，分页显示.
 */
public class ProductListFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		AppleListView.RefreshListener, Serializable {

	private static final long serialVersionUID = 4306271564851386154L;

	/** 每页条数 */
	static final int PAGE_SIZE = 20;

	Context context;
	/** 分类：100、200、300 */
	int queryType;
	/** 当前页，从1开始 */
	int page = 1;
	AppleListView listView;
	/** 服务人员，NurseListTask追加 */
	List<EmployeeProfile> staffs;
	StaffListAdapter staffAdapter;
	/** 服务项目，ProductListTask整页替换 */
	List<Goods> products;
	ProductListAdapter productAdapter;
	/** 排序按钮id，传给每条记录以决定显示好评率还是服务次数 */
	int checkedSortId;
	/** 1 好评率，2 服务次数 */
	int sortType = 1;
	/** 列表类型按钮id：nurse_goods_rb 或 nurse_servant_rb */
	int checkedCategoryId;
	/** 所选区县名称，未选时为null */
	String region;
	/** 所选区县编码，0为全部 */
	int districtId;
	List<StatusInfo> districts;
	TextView locateView;
	PopupWindow districtPopup;

	public ProductListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		queryType = getArguments().getInt("query");
		staffs = new ArrayList<EmployeeProfile>();
		// The adapters are given these same list objects, which the tasks then update. Staff
		// images use the library ImageLoader; products use the app's common ImageLoader.
		staffAdapter = new StaffListAdapter(context, staffs,
				new com.velridex.android.base.util.ImageLoader(CRApplication.getService().getClient(), context));
		// 未选区县时不显示区域一栏
		staffAdapter.setRegion("隐藏");
		products = new ArrayList<Goods>();
		productAdapter = new ProductListAdapter(context, products,
				new ImageLoader(CRApplication.getService().getClient(), context));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product, container, false);

		RadioGroup categoryGroup = (RadioGroup) view.findViewById(R.id.product_category_rg);
		RadioGroup sortGroup = (RadioGroup) view.findViewById(R.id.product_sort_rg);
		// 布局未指定时默认服务项目、好评率
		if (categoryGroup.getCheckedRadioButtonId() == View.NO_ID) {
			categoryGroup.check(R.id.nurse_goods_rb);
		}
		if (sortGroup.getCheckedRadioButtonId() == View.NO_ID) {
			sortGroup.check(R.id.common_comment_rb);
		}
		// The ids are read after the defaults are applied, so a button checked in the layout also
		// counts. The listeners are attached afterwards, so setting the defaults does not trigger
		// a reload.
		checkedCategoryId = categoryGroup.getCheckedRadioButtonId();
		checkedSortId = sortGroup.getCheckedRadioButtonId();
		// Any sort button other than common_count_rb means rating order, 1.
		sortType = checkedSortId == R.id.common_count_rb ? 2 : 1;
		categoryGroup.setOnCheckedChangeListener(this);
		sortGroup.setOnCheckedChangeListener(this);

		locateView = (TextView) view.findViewById(R.id.product_locate_tv);
		// region is a field and survives recreation of the view, so a district chosen earlier is
		// shown again.
		locateView.setText("当前位置：\t\t" + (region == null ? "全部区域" : region));
		locateView.setOnClickListener(this);

		listView = (AppleListView) view.findViewById(R.id.nurse_list_lv);
		// Choosing the adapter by the saved category lets a recreated view show the right list
		// before onStart reloads.
		listView.setAdapterWithTime(checkedCategoryId == R.id.nurse_servant_rb ? staffAdapter : productAdapter);
		listView.setRefreshListener(this);
		// This fragment also listens for the page buttons; onClick tells them apart by the ids
		// prev_page and next_page.
		listView.setPrevPageListener(this);
		listView.setNextPageListener(this);
		// 翻页按钮由加载结果决定是否显示
		listView.hidePrevPage();
		listView.hideNextPage();
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// 每次回到界面都重新加载当前页
		reloadList();
	}

	/**
	 * 按当前列表类型、排序、区县和页码加载.
	 */
	final void reloadList() {
		if (checkedCategoryId == R.id.nurse_servant_rb) {
			listView.setAdapterWithTime(staffAdapter);
			// NurseListTask只追加，先清空
			staffs.clear();
			staffAdapter.notifyDataSetChanged();
			// The staff task takes sortType and districtId as they are at this moment. The product
			// task below takes only this fragment.
			new NurseListTask(this, context, getString(R.string.load), sortType, districtId).execute(new String[] { "" });
		} else {
			listView.setAdapterWithTime(productAdapter);
			new ProductListTask(this, context, getString(R.string.load)).execute("");
		}
	}

	@Override
	public void onRefresh() {
		// 下拉刷新回到第1页
		page = 1;
		reloadList();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both radio groups share this listener; any group other than the sort group is the
		// category group. Every change sends the list back to page 1.
		if (group.getId() == R.id.product_sort_rg) {
			checkedSortId = checkedId;
			sortType = checkedId == R.id.common_count_rb ? 2 : 1;
		} else {
			checkedCategoryId = checkedId;
		}
		page = 1;
		reloadList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev_page:
			page--;
			reloadList();
			break;
		case R.id.next_page:
			page++;
			reloadList();
			break;
		case R.id.product_locate_tv:
			showDistrictPopup();
			break;
		default:
			break;
		}
	}

	private void showDistrictPopup() {
		if (districtPopup == null) {
			// The district list is queried and the popup built only on the first click; later
			// clicks reuse both.
			districts = new RegionDao(context).queryRegions("%", "394", "3");
			View popupView = LayoutInflater.from(context).inflate(R.layout.popup_window_district_layout, null);
			ListView districtList = (ListView) popupView.findViewById(R.id.product_district_lv);
			districtList.setAdapter(new SpinnerItemAdapter(context, districts, R.layout.product_detail_spinner_item));
			districtList.setOnItemClickListener(new RegionItemClickListener(this));
			districtPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// 有背景才能点外部关闭
			districtPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			districtPopup.setOutsideTouchable(true);
		}
		// The popup is created focusable by the last constructor argument, so it takes touches
		// until it is dismissed. The transparent background set earlier lets an outside touch
		// close it.
		districtPopup.showAsDropDown(locateView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表头尾返回null
		Object item = parent.getAdapter().getItem(position);
		Intent intent = new Intent(context, CommonActivity.class);
		Bundle bundle = new Bundle();
		// The item's type, not the checked category, picks the detail screen, so each row opens
		// its matching screen. Header and footer rows reach the else branch and do nothing.
		if (item instanceof Goods) {
			intent.putExtra("topTitle", "服务详情");
			intent.putExtra("fragment", new ProductDetailFragment());
			intent.putExtra("fragmentName", "productDetailFragment");
			bundle.putSerializable("data", (Goods) item);
			bundle.putInt("query", queryType);
			// With no district chosen, "隐藏" tells the detail screen to hide its regions row, and
			// districtId stays 0, which means all districts.
			bundle.putString("regions", region == null ? "隐藏" : region);
			bundle.putInt("districtId", districtId);
		} else if (item instanceof EmployeeProfile) {
			intent.putExtra("topTitle", "人员详情");
			intent.putExtra("fragment", new StaffDetailFragment());
			intent.putExtra("fragmentName", "staffDetailFragment");
			// Staff details receive only the profile, with no query or district.
			bundle.putSerializable("data", (EmployeeProfile) item);
		} else {
			return;
		}
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
}
