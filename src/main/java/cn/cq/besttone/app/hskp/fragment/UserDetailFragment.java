/*
 * Lets the user edit a name, an address and a province, city and district, then submits through
 * SubmitUserTask. onCreate prepares empty region lists and adapters and seeds the three ids from
 * the current user. onStart fills the text fields and loads each region level from RegionDao,
 * selecting the entry whose code matches the stored id. Choosing a spinner entry updates the
 * matching id string, which SubmitUserTask later parses and sends.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.SpinnerItemAdapter;
import cn.cq.besttone.app.hskp.common.RegionDao;
import cn.cq.besttone.app.hskp.model.StatusInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserDetailFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener,Serializable {
	private static final long serialVersionUID = 7883517348905743261L;
	/**
	 * Package-visible, like the name and address fields, because SubmitUserTask reads them.
	 */
	Activity activity;
	EditText nameEditText;
	private EditText phoneEditText;
	EditText addressEditText;
	private SpinnerItemAdapter provinceAdapter ;
	private SpinnerItemAdapter cityAdapter ;
	private SpinnerItemAdapter districtAdapter ;
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner districtSpinner;
	private List<StatusInfo> provinces;
	private List<StatusInfo> cities;
	private List<StatusInfo> districts;
	/**
	 * Region codes kept as strings. Each must parse as an int, because loadRegions and
	 * SubmitUserTask both call Integer.parseInt on them.
	 */
	String provinceId;
	String cityId;
	String districtId;
	private RegionDao regionService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// Looks up a view in the host activity, so the activity's layout must already be set when
		// this fragment is created.
		activity.findViewById(R.id.common_top_hide_ib).setVisibility(View.GONE);
		provinces = new ArrayList<StatusInfo>();
		cities = new ArrayList<StatusInfo>();
		districts = new ArrayList<StatusInfo>();
		provinceAdapter = new SpinnerItemAdapter(activity, provinces,R.layout.user_detail_spinner_item);
		cityAdapter = new SpinnerItemAdapter(activity, cities,R.layout.user_detail_spinner_item);
		districtAdapter = new SpinnerItemAdapter(activity, districts,R.layout.user_detail_spinner_item);
		// A stored 0 gives "0"; any other value gives the number as a string, e.g. 12 gives "12".
		provinceId = CRApplication.getUserInfo(activity).getProvince() == 0 ? "0" : ""+CRApplication.getUserInfo(activity).getProvince();
		cityId = CRApplication.getUserInfo(activity).getCity() == 0 ? "0" : ""+CRApplication.getUserInfo(activity).getCity();
		districtId = CRApplication.getUserInfo(activity).getDistrict() == 0 ? "0" : ""+CRApplication.getUserInfo(activity).getDistrict();
		regionService = new RegionDao(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_detail, container, false);
		bindViews(view);
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		nameEditText.setText(CRApplication.getUserInfo(activity).getUserName());
		// The phone field shows the user's extra info and is not sent on submit.
		phoneEditText.setText(CRApplication.getUserInfo(activity).getExtraInfo());
		addressEditText.setText(CRApplication.getUserInfo(activity).getAddress());
		// The query arguments are constants, so the same three lists load whatever ids are stored.
		// Only the selected position depends on the ids.
		loadRegions("32", "%", 1);
		loadRegions("394", "%", 2);
		loadRegions("%", "394", 3);
	}
    
    
	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_detail_submit_btn:
			submit();
			break;
		}
		
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// All three spinners store themselves under the same tag key, so the tag returns the
		// spinner that fired, and its id picks the list. Selections made by loadRegions can arrive
		// here too, and they rewrite the id with the chosen entry's code.
		switch (((Spinner) parent.getTag(R.id.user_detail_provience_sp)).getId()) {
		case R.id.user_detail_provience_sp:
			provinceId = provinces.get(position).getCode()+"";
			break;
		case R.id.user_detail_cities_sp:
			cityId = cities.get(position).getCode()+"";
			break;
		case R.id.user_detail_districts_sp:
			districtId = districts.get(position).getCode()+"";
			break;
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	private void bindViews(View view){
		nameEditText = (EditText) view.findViewById(R.id.user_detail_name_et);
		phoneEditText = (EditText) view.findViewById(R.id.user_detail_phone_num_et);
		addressEditText = (EditText) view.findViewById(R.id.user_detail_address_et);
		provinceSpinner = (Spinner) view.findViewById(R.id.user_detail_provience_sp);
		citySpinner = (Spinner) view.findViewById(R.id.user_detail_cities_sp);
		districtSpinner = (Spinner) view.findViewById(R.id.user_detail_districts_sp);
		provinceSpinner.setAdapter(provinceAdapter);
		citySpinner.setAdapter(cityAdapter);
		districtSpinner.setAdapter(districtAdapter);
		view.findViewById(R.id.user_detail_submit_btn).setOnClickListener(this);
		provinceSpinner.setOnItemSelectedListener(this);
		citySpinner.setOnItemSelectedListener(this);
		districtSpinner.setOnItemSelectedListener(this);
		// All three spinners share one key. It is only a lookup slot that onItemSelected reads
		// back.
		provinceSpinner.setTag(R.id.user_detail_provience_sp, provinceSpinner);
		citySpinner.setTag(R.id.user_detail_provience_sp, citySpinner);
		districtSpinner.setTag(R.id.user_detail_provience_sp, districtSpinner);
	}
	
	/**
	 * 修改个人信息
	 */
	private void submit() {
		// Sends the current form. The ids are whatever was last seeded or selected.
		new SubmitUserTask(this, activity, "操作中,请稍候...").execute("");
	}
	
	
	/**
	 * regionType 1, 2 or 3 picks which list, adapter and spinner are refilled. Any other value
	 * runs the query and discards the result.
	 */
	private void loadRegions(String idLike,String parentIdLike,Integer regionType){
		List<StatusInfo> infos = regionService.queryRegions(idLike, parentIdLike,regionType.toString());
		switch (regionType) {
		case 1:
			provinces.clear();
			provinces.addAll(infos);
			provinceAdapter.notifyDataSetChanged();
			// When the stored id is not in the list, findPosition gives 0 and the first region is
			// selected. If the listener then fires, that region's code replaces the id; e.g. a
			// provinceId of "0" becomes the first province's code.
			int provincePos = findPosition(provinces, Integer.parseInt(provinceId));
			provinceSpinner.setSelection(provincePos, true);
			break;
		case 2:
			cities.clear();
			cities.addAll(infos);
			cityAdapter.notifyDataSetChanged();
			int cityPos = findPosition(cities, Integer.parseInt(cityId));
			citySpinner.setSelection(cityPos, true);
			break;
		case 3:
			districts.clear();
			districts.addAll(infos);
			districtAdapter.notifyDataSetChanged();
			int districtPos = findPosition(districts, Integer.parseInt(districtId));
			districtSpinner.setSelection(districtPos, true);
			break;
		}
		
	}
	
	
	/**
	 * Linear search by code that returns the first match. A missing code or an empty list also
	 * yields 0, the same index as a real first entry.
	 */
	private int findPosition(List<StatusInfo> list,int code){
		for(int i=0;i<list.size();i++){
			if (list.get(i).getCode() == code) {
				return i;
			}
		}
		return 0;
	}
	
}
