/*
 * Shows a booking form for one service. onCreate takes the item to book from the "data" argument,
 * which may be a Goods, an EmployeeProfile or an Attributes. initViews uses whichever was set for
 * the title, prepayment and service code, fills contact fields from stored user info and loads the
 * district list. The time button opens a wheel date-time dialog, and submit checks name, address,
 * time and phone in that order before packing the form into a UserInfo and running OrderTask with
 * it.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.SpinnerItemAdapter;
import cn.cq.besttone.app.hskp.common.RegionDao;
import cn.cq.besttone.app.hskp.customui.DateValidator;
import cn.cq.besttone.app.hskp.customui.ScreenInfo;
import cn.cq.besttone.app.hskp.customui.WheelDatePicker;
import cn.cq.besttone.app.hskp.model.Attributes;
import cn.cq.besttone.app.hskp.model.EmployeeProfile;
import cn.cq.besttone.app.hskp.model.Goods;
import cn.cq.besttone.app.hskp.model.StatusInfo;
import cn.cq.besttone.app.hskp.model.UserInfo;
import com.velridex.android.base.util.CollectionUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class BookOrderFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener,CompoundButton.OnCheckedChangeListener, Serializable {
	private static final long serialVersionUID = -5271919621780923127L;
	private EditText phoneEdit;
    private EditText nameEdit;
    private EditText addressEdit;
    private EditText prepaymentEdit;
    private EditText remarkEdit;
    private CheckBox payCheckBox;
    Button timeButton;
    private Button submitButton;
    private Goods serviceInfo;
    private EmployeeProfile enterpriseInfo ;
    private Attributes orderInfo ;
    Context context;
    /**
     * Code of the district picked in the spinner; set by onItemSelected and sent with the order.
     */
    private int selectedDistrictCode = 0;
    /**
     * Deposit of the booked item, 0 when none; 0 hides the payment row.
     */
    int prepayment = 0;
    private List<StatusInfo> districts;
    private SpinnerItemAdapter adapter;
    private Spinner districtSpinner;
    WheelDatePicker timePicker;
    private DateFormat dateFormat;
    String serviceCode;
    String serviceName;
    /**
     * Set by the pay checkbox: 0 when checked, 1 when unchecked; starts at 0.
     */
    int payMode = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// getActivity is stored as context; showTimePicker later casts it back to Activity.
    	context = getActivity();
        // The fragment must be created with arguments holding "data". At most one of the three
        // item fields is set, and none if the object is of another type.
        Bundle b = getArguments();
        Serializable object = b.getSerializable("data");
        // Same pattern as the time button's text, which showTimePicker parses back.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (object instanceof Goods) {
        	serviceInfo = (Goods)object;
        }else if (object instanceof EmployeeProfile) {
        	enterpriseInfo =(EmployeeProfile)object;
        }else if (object instanceof Attributes) {
        	orderInfo = (Attributes)object;
        }
        districts = new ArrayList<StatusInfo>();
        // The adapter wraps the districts list itself, so loadDistricts refills that list in place
        // and notifies.
        adapter = new SpinnerItemAdapter(context, districts, R.layout.user_detail_spinner_item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	// initViews runs on every inflate, so the form is refilled from the stored user info each
    	// time the view is recreated.
    	View v = inflater.inflate(R.layout.fragment_book_order, container, false);
    	initViews(v);
    	return v;
    }
    @Override
	public void onStart() {
		super.onStart();
	}
	
    @Override
    public void onPause() {
    	super.onPause();
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_order_time_btn:
			showTimePicker();
			
			break;
		case R.id.book_order_submit_btn:
			  // Checks stop at the first failure with a toast: empty name, empty address, a time
			  // not after the current minute, then the phone format.
			  if(!CollectionUtils.isEmpty(nameEdit.getText().toString()))
	            {
		            if(CollectionUtils.isEmpty(addressEdit.getText().toString()))
		            {
		            	Toast.makeText(context,
								"地址不能为空", Toast.LENGTH_SHORT).show();
		            	break;
		            } else
		            {
		                if(!isFutureTime(timeButton.getText().toString()))
		                {
		                    Toast.makeText(context,
									"预约时间必须大于当前时间", Toast.LENGTH_SHORT).show();
		                    break;
		                } else
		                {
		                	if (!isValidPhone(phoneEdit.getText().toString())) {
		                		Toast.makeText(context,
										"电话号码格式错误，请填入手机号或区号-座机号", Toast.LENGTH_LONG).show();
		                		break;
							}
		                	// Which item field was set decides what goes into name, phone, token
		                	// and signature below.
		                	UserInfo orderInfo = new UserInfo();
		                	if (CollectionUtils.isNotEmpty(serviceInfo) ) {
		                		orderInfo.setName(serviceInfo.getId());
		                        orderInfo.setPhone(serviceInfo.getSupplierId() + "");
		                        orderInfo.setToken("N");
							}else if (CollectionUtils.isNotEmpty(enterpriseInfo)) {
		                		orderInfo.setName(enterpriseInfo.getGoodId().toString());
		                        orderInfo.setPhone(enterpriseInfo.getSupplierId().toString());
		                        orderInfo.setNickname(enterpriseInfo.getEmployeeId().toString());
		                        orderInfo.setToken("N");
							}else if (CollectionUtils.isNotEmpty(this.orderInfo)) {
								orderInfo.setName(this.orderInfo.getType());
								orderInfo.setPhone(this.orderInfo.getName() +"");
								orderInfo.setToken(this.orderInfo.getUnit());
								orderInfo.setSignature(this.orderInfo.getValue());
								
								
							}
		                	
		                	// Form values go into differently named setters: the phone text into
		                	// setEmail, the person's name into setAddress, the address into
		                	// setAvatar and the remark into setCity.
		                	orderInfo.setEmail(phoneEdit.getText().toString());
		                	orderInfo.setAddress(nameEdit.getText().toString());
		                	// The button text was already accepted by isFutureTime above, so it
		                	// parses in the same pattern into epoch milliseconds.
		                	orderInfo.setTimestamp(parseTime(timeButton.getText().toString()));
		                	orderInfo.setAge(32);
		                	// The same value that loadDistricts passes to queryRegions.
		                	orderInfo.setGender(394);
		                	orderInfo.setLevel(selectedDistrictCode);
		                	orderInfo.setAvatar(addressEdit.getText().toString());
		                	orderInfo.setScore(prepayment);
		                	orderInfo.setCity(remarkEdit.getText().toString());
		                	orderInfo.setRegion(CRApplication.getUserInfo(context).getUserId());
		                	orderInfo.setPoints(2);
		                	orderInfo.setRank(payMode);
		                	submitOrder(orderInfo);
						}
		                }
			  }else {
				  Toast.makeText(context, "用户姓名不能为空", Toast.LENGTH_SHORT).show();
			  }
			
			
			break;
		default:
			break;
		}
		
		
	}

	private void initViews(View v) {
		remarkEdit = (EditText) v.findViewById(R.id.book_order_remark_et);
		// Local title strings, distinct from the serviceName field set alongside them.
		String serviceName="";
		String serviceSupplier="";
		prepaymentEdit = (EditText) v.findViewById(R.id.book_order_prepayment_amount_et);
		if (CollectionUtils.isNotEmpty(serviceInfo)) {
			serviceName = serviceInfo.getName();
			serviceSupplier = serviceInfo.getSupplierName();
			prepayment = serviceInfo.getDeposit();
			serviceCode = serviceInfo.getId();
			this.serviceName = serviceInfo.getName();
			prepaymentEdit.setText(prepayment+"元");
		}else if (CollectionUtils.isNotEmpty(enterpriseInfo)) {
			serviceName = enterpriseInfo.getGoodName();
			serviceSupplier = enterpriseInfo.getSupplierName();
			remarkEdit.setText("请优先安排"+enterpriseInfo.getName()+"为我服务");
			prepayment = enterpriseInfo.getDeposit();
			serviceCode = enterpriseInfo.getGoodId()+"";
			this.serviceName = enterpriseInfo.getGoodName();
			prepaymentEdit.setText(prepayment+"元");
		}else if (CollectionUtils.isNotEmpty(orderInfo)) {
			serviceName = orderInfo.getHint();
			serviceSupplier = orderInfo.getLabel();
			serviceCode = orderInfo.getType();
			this.serviceName = orderInfo.getHint();
			
		}
		if (prepayment == 0) {
			v.findViewById(R.id.book_order_pay_ll).setVisibility(View.GONE);
		}else {
			v.findViewById(R.id.book_order_pay_ll).setVisibility(View.VISIBLE);
		}
		((TextView) v.findViewById(R.id.book_order_title)).setText("服务："+serviceName+"\n"+"服务企业："+serviceSupplier);
		districtSpinner = (Spinner) v.findViewById(R.id.user_detail_districts_sp);
		phoneEdit = (EditText) v.findViewById(R.id.book_order_phone_num_et);
		nameEdit = (EditText) v.findViewById(R.id.book_order_name_et);
		addressEdit = (EditText) v.findViewById(R.id.book_order_address_et);
		timeButton = (Button) v.findViewById(R.id.book_order_time_btn);
		// Starts at the current minute; isFutureTime rejects this until the user picks a later
		// time.
		timeButton.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		submitButton = (Button) v.findViewById(R.id.book_order_submit_btn);
		payCheckBox = (CheckBox) v.findViewById(R.id.book_order_pay_cb);
		districtSpinner.setAdapter(adapter);
		districtSpinner.setOnItemSelectedListener(this);
		timeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		payCheckBox.setOnCheckedChangeListener(this);
		// Prefill comes from stored user info: the phone field from getExtraInfo (the login
		// phone), the name from getUserName and the address from getAddress.
		fillText(phoneEdit, CRApplication.getUserInfo(context).getExtraInfo());
		fillText(nameEdit, CRApplication.getUserInfo(context).getUserName());
		fillText(addressEdit, CRApplication.getUserInfo(context).getAddress());
		// Called after the spinner has its adapter, since it sets the spinner selection.
		loadDistricts();
	}


	private void fillText(EditText editText, String value) {
		editText.setText(value);
	}
	/**
	 * OrderTask is given this fragment, the context and a progress message; execute gets one empty
	 * argument.
	 */
	private void submitOrder(UserInfo info) {
		new OrderTask(this, context, "操作中,请等待...", info).execute("");
	}
	private void showTimePicker(){
		LayoutInflater inflater = LayoutInflater.from(context);
		final View timepickerview = inflater.inflate(R.layout.custom_time_picker, null);
		// The context is cast to Activity, since ScreenInfo reads the display through it.
		ScreenInfo screenInfo = new ScreenInfo((Activity) context);
		timePicker = new WheelDatePicker(timepickerview,true);
		// baseSize is set before initDateTime, which derives the wheel text size from it.
		timePicker.baseSize = screenInfo.getScreenHeight();
		String time = timeButton.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// If the button text does not fit the pattern, the calendar keeps the current time.
		if (DateValidator.isValid(time, "yyyy-MM-dd HH:mm")) {
			try {
				
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, as initDateTime expects.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		timePicker.initDateTime(year,month,day,hour,minute);
		// The dialog buttons get listener objects holding this fragment.
		new AlertDialog.Builder(this.context)
    	.setTitle("选择时间")
    	.setView(timepickerview)
    	.setPositiveButton("确定", new TimeConfirmListener(this))
    	.setNegativeButton("取消", new TimeCancelListener(this))
    	.show();
	}
	private void loadDistricts() {
		RegionDao regionDao = new RegionDao(context);
		// Regions are queried with fixed arguments; the list is replaced in place so the adapter
		// sees the change.
		List<StatusInfo> list = regionDao.queryRegions("%", "394", "3");
		districts.clear();
		districts.addAll(list);
		adapter.notifyDataSetChanged();
		// The stored user's district is used as the default region code.
		int defaultValue = CRApplication.getUserInfo(context).getDistrict().intValue();
		int index = indexOfDistrict(districts, defaultValue);
		// With codes [10, 20, 30] and a stored district of 20 the spinner selects index 1; an
		// unknown code selects 0.
		districtSpinner.setSelection(index);
	}

	private int indexOfDistrict(List<StatusInfo> myList, int code) {
		for (int i = 0; i < myList.size(); i++) {
			if (myList.get(i).getCode().intValue() == code) {
				return i;
			}
		}
		// Falls back to the first entry, also for an empty list.
		return 0;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes districts, the same list backing the spinner adapter.
		selectedDistrictCode = districts.get(position).getCode();
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			payMode = 0;
		}else {
			payMode = 1;
		}
		
	}
	/**
	 * Returns epoch milliseconds; the pattern matches the time button text.
	 */
	private long parseTime(String timeStr){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = format.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	private boolean isFutureTime(String timeStr){
		boolean futureTime = false;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = format.parse(timeStr);
			// Round-tripping now through the pattern truncates it to the minute, so a time in the
			// current minute is not in the future; e.g. at 10:30:45, 10:30 is rejected and 10:31
			// accepted.
			Date currentDate = format.parse(format.format(new Date()));
			int compareResult = date.compareTo(currentDate);
			switch(compareResult)
	        {
		        case 1:
		            futureTime = true;
		            break;
	        }
		} catch (ParseException e) {
			// A parse failure leaves the result false.
			e.printStackTrace();
		}
		return futureTime;
	}
	/**
	 * True for hours 9 through 19 of the device's local time, i.e. from 09:00 up to but not
	 * including 20:00.
	 */
	final boolean isServiceHours(){
    	Time calendar = new Time();
    	calendar.setToNow();
    	int hour = calendar.hour;
    	if(hour >= 9 && hour < 20)
    	{
    			return true;
    	} else
    	{
    		return false;
    	}
		
	}
	private boolean isValidPhone(String phone){
		// Accepts an optional 3–4 digit area code and hyphen followed by 7–8 digits, e.g.
		// 023-12345678, or an 11-digit number starting 13 to 19, e.g. 13000000000; matches()
		// requires the whole string to fit.
		Pattern mobile_pattern1 = Pattern.compile("(^([0-9]{3,4}-)?[0-9]{7,8})|(1[3-9][0-9]{9})$");
		return mobile_pattern1.matcher(phone).matches();
	}
	
}
