/*
 * Lets the user pick or enter an order address and returns it to the calling screen through the
 * activity result. onCreate builds the views, DAO and network handlers, loads stored addresses
 * into AddressItem objects, and then wires the listeners. The area and coordinates arrive in
 * onActivityResult from either the map screen or the area picker, and both update the shared city,
 * area, areaCode and coordinate fields. Confirming either returns the selected saved address at
 * once or, for a new one, posts it to the server. onResponse then stores it locally and returns
 * code 200, while onError reports the failure.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity3;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.dao.AddressDao;
import cn.cq.besttone.app.hskp.database.dao.AreaDao;
import cn.cq.besttone.app.hskp.database.model.Area;
import cn.cq.besttone.app.hskp.database.model.AddressModel;
import cn.cq.besttone.app.hskp.database.model.UserInfo;
import cn.cq.besttone.app.hskp.net.request.impl.AddUserAddressRequest;
import cn.cq.besttone.app.hskp.net.response.AddUserAddressResponse;
import cn.cq.besttone.app.hskp.net.BusinessInfo;
import cn.cq.besttone.app.hskp.net.response.handler.AddUserAddressResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.AddressRequest;
import cn.cq.besttone.app.hskp.net.response.handler.AreaRequest;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.library.core.util.LogUtil;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmAddressSetActivity extends BaseActivity3 implements View.OnClickListener, ResponseListener {

	Context							context;

	ViewGroup						addressItems;
	/**
	 * Holds what addressDao.getAll returned, or an empty list when that was null; the per-address
	 * objects live in addressViews.
	 */
	List							addresses	= new ArrayList();
	private ProgressDialog			progressDialog;
	private UserInfo				userInfo;

	private AddressDao				addressDao;

	private AddressRequest			addressRequest;
	private AddUserAddressResponseHandler		addUserAddressHandler;
	private AreaRequest				areaRequest;
	private AddUserAddressRequest		addUserAddressRequestObject;

	AddressItem						currAddressItem;
	private View					locBtnView;
	private View					confirmBtnView;
	TextView						areaEditTextView;

	TextView						addressView;
	EditText						addressEditTextView;

	private double					latitude;
	private double					longitude;
	private String					area;
	private String					city;

	/**
	 * Set only after the map screen resolves a district found in the area table; together with
	 * isNew it decides whether onResponse stores the map coordinates with the new address.
	 */
	boolean							hasAddress	= false;

	/**
	 * Returned as lat/lng when the server rejects a new address, instead of the coordinates picked
	 * on this screen.
	 */
	private double					originLat;
	private double					originLng;
	boolean							isNew;
	View							addressRow;

	private List					addressViews	= new ArrayList();

	/**
	 * Area code sent with a new address and returned as the area extra; reset to this starting
	 * value when the map district is not in the area table.
	 */
	private String areaCode							= "500000";
	String							address			= "";

	private void configViews() {

		// The dialog is not cancelable, so the user cannot dismiss it while a request runs; the
		// callbacks dismiss it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		addressRequest = new AddressRequest();
		addUserAddressHandler = new AddUserAddressResponseHandler();

		areaRequest = new AreaRequest();
		addressItems = (ViewGroup) findViewById(R.id.account_addresses);
		addressView = (TextView) findViewById(R.id.account_address_text);
		addressEditTextView = (EditText) findViewById(R.id.account_addressedit_edittext);
		locBtnView = findViewById(R.id.account_address_location);
		addressRow = findViewById(R.id.account_address_row);
		areaEditTextView = (TextView) findViewById(R.id.account_addressedit_textview_area);
		confirmBtnView = findViewById(R.id.account_addressedit_button2);

		addressDao = new AddressDao();
	}

	private void setListeners() {
		addressRequest.setListener(this);
		addUserAddressHandler.setListener(this);
		areaRequest.setListener(this);
		locBtnView.setOnClickListener(this);
		confirmBtnView.setOnClickListener(this);
		areaEditTextView.setOnClickListener(this);
		addressEditTextView.addTextChangedListener(new AddressTextWatcher(this));
		addressEditTextView.setOnFocusChangeListener(new AddressFocusListener(this));
	}

	// 初始化数据
	private void initData() {

		// A missing extra becomes an empty string, so this field is not null after initData.
		address = getIntent().getStringExtra("address");
		if (address == null) {
			address = "";
		}
		userInfo = BaseApplication.getAppConfig().getUserManager().getUserInfo();
		addresses = addressDao.getAll();
		if (addresses == null) {
			addresses = new ArrayList();
		}

		if (addresses != null) {
			// One AddressItem is built per stored address; addressViews.size() later drives the
			// five-address limit and the preferred flag.
			for (AddressModel addressModel : (List<AddressModel>) addresses) {
				AddressItem aItem = new AddressItem(OrderConfirmAddressSetActivity.this, context, addressModel);
				addressViews.add(aItem);

			}
		}
	}

	// request回调
	@Override
	public void onResponse(BaseResponseHandler response) {
		// Only add-address responses are handled here.
		if (response instanceof AddUserAddressResponseHandler) {
			LogUtil.d("OrderConfirmAddressSetActivity", "AddUserAddressResponseHandler onResponse");
			AddUserAddressResponse result = ((AddUserAddressResponseHandler) response).getResponse();
			AddressModel addressModel = new AddressModel();
			// The stored text joins the area label and the raw detail text with no separator, e.g.
			// "AB" and "12" give "AB12".
			addressModel.address = areaEditTextView.getText().toString() + addressEditTextView.getText().toString();
			addressModel.id = result.addressId;
			// Map coordinates are stored only for a new address whose map lookup succeeded;
			// otherwise the model keeps the coordinates AddressModel starts with.
			if (hasAddress && isNew) {
				addressModel.latitude = latitude;
				addressModel.longitude = longitude;
			}
			addressModel.areaCode = areaCode;
			// When no addresses were loaded, the first one saved is marked preferred.
			if (addressViews.size() == 0) {
				addressModel.preferred = 1;
			}
			// A database failure is only logged; the result is still returned and the screen still
			// closes.
			try {
				addressDao.save(addressModel);
			} catch (Exception dbEx) {
				LogUtil.e("OrderConfirmAddressSetActivity", "AddUserAddressResponseHandler  持久化地址发生异常(" + addressModel.address + ")："
						+ dbEx.getMessage());
			}

			Intent intent = new Intent();
			// Result 200 carries the displayed address text, the saved coordinates and the area
			// code back to the caller.
			intent.putExtra("address", addressView.getText().toString().trim());
			intent.putExtra("lat", addressModel.latitude);
			intent.putExtra("lng", addressModel.longitude);
			intent.putExtra("area", areaCode);
			setResult(200, intent);
			progressDialog.dismiss();
			finish();
		}
	}

	// request回调
	@Override
	public void onError(BaseResponseHandler response) {
		// A service-down business error only shows a toast and leaves the screen open, so the user
		// can retry.
		if (response.getError() instanceof BusinessInfo) {
			LogUtil.d("OrderConfirmAddressSetActivity", "BaseResponseHandler onError");
			if (response.getError().code == BaseResponseHandler.TYPE_SERVICE_DOWN) {
				Resources res = this.getResources();
				String msg = res.getString(R.string.toast_error_hskp_down);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			}
		}

		LogUtil.e("OrderConfirmAddressSetActivity", "onError");
		// With no error object, a generic unavailable message is shown and the screen stays open.
		if (response.getError() == null) {
			Resources res = this.getResources();
			String msg = res.getString(R.string.toast_func_unavaliable);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		} else if (response instanceof AddUserAddressResponseHandler) {
			LogUtil.d("OrderConfirmAddressSetActivity", "AddUserAddressResponseHandler onError");
			Resources res = this.getResources();
			// Code 21401 gets its own message; every other code gets the generic failure text.
			switch (((AddUserAddressResponseHandler) response).getResponse().error.getCode()) {
			case 21401:
				Toast.makeText(context, res.getString(R.string.account_addressedit_fail_21401), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(context, res.getString(R.string.account_addressedit_fail), Toast.LENGTH_SHORT).show();
				break;
			}
			// Even after a failed add, the screen closes with result 200, returning the shown
			// address text with the origin coordinates rather than the newly picked ones.
			Intent intent = new Intent();
			intent.putExtra("address", addressView.getText().toString().trim());
			intent.putExtra("lat", originLat);
			intent.putExtra("lng", originLng);
			intent.putExtra("area", areaCode);
			setResult(200, intent);
			progressDialog.dismiss();
			finish();
		} else {
			progressDialog.dismiss();
		}
	}

	// 获取回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 地图定位返回
		if (20 == resultCode) {
			// Both launches in onClick use request code 1, so a map result is told apart by result
			// code 20, checked first, and an area-picker result by result code 1.
			LogUtil.d("OrderConfirmAddressSetActivity", "onActivityResult");
			Bundle bundleData = data.getExtras();
			String bdAdress = bundleData.getString("address");
			// Coordinates arrive as integers and are scaled by the division below.
			int lat = bundleData.getInt("lat");
			int lng = bundleData.getInt("lng");

			city = bundleData.getString("city");
			area = bundleData.getString("district");
			AreaDao ad = new AreaDao();
			// The district name must match a row in the local area table; if it does not, the area
			// label is cleared, areaCode goes back to its default, and the method returns without
			// touching the detail text or hasAddress.
			Area ar = ad.findByName(area);
			if (ar == null) {
				areaCode = "500000";
				areaEditTextView.setText("");
				Toast.makeText(context, R.string.account_address_err_area_select, Toast.LENGTH_LONG).show();
				return;
			}
			areaCode = ar.code;
			areaEditTextView.setText(city + area);
			addressEditTextView.setText(bdAdress);
			hasAddress = true;

			// 坐标以百万分之一度为单位
			double d = 1E6;
			// For example, lat 29563000 / 1E6 gives 29.563; because d is a double, the division
			// keeps the fraction.
			latitude = lat / d;
			longitude = lng / d;

		} else if (1 == requestCode && 1 == resultCode) {
			// 区域选择返回
			city = data.getStringExtra("ProvinceName");
			city = getString(R.string.area_default_cq);
			area = data.getStringExtra("AreaName");
			areaEditTextView.setText(city + area);
			// The picker's AreaCode extra replaces the code, and addressView is rebuilt from the
			// area label plus the trimmed detail, so the confirm result reflects the new area.
			areaCode = data.getStringExtra("AreaCode");
			addressView.setText(areaEditTextView.getText().toString() + addressEditTextView.getText().toString().trim());
			addressEditTextView.requestFocus();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 按钮监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 获取当前位置 */
		case R.id.account_address_location:
			LogUtil.i("OrderConfirmAddressSetActivity", "Onclick: account_address_location");
			Intent it = new Intent(context, MapLocActivity.class);
			// The map screen is started with request code 1; its result is handled by the
			// result-code-20 branch.
			startActivityForResult(it, 1);
			break;
		case R.id.account_addressedit_textview_area: {
			LogUtil.i("OrderConfirmAddressSetActivity", "Onclick: account_addressedit_textview_area");
			addressEditTextView.requestFocus();
			Intent intent;
			// The area picker is started through an implicit action string, also with request code
			// 1; its result comes back with result code 1.
			intent =  new Intent("cn.cq.besttone.app.hskp.addressarea.start.forresult");
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.account_addressedit_button2:
			// isNew chooses between adding a new address through the server and returning the
			// currently selected saved one.
			if (isNew) {
				String areaText = areaEditTextView.getText().toString().trim();
				String addressEdit = addressEditTextView.getText().toString().trim();

				if (TextUtils.isEmpty(areaText)) {
					Toast.makeText(context, R.string.account_address_err_area_empty, Toast.LENGTH_LONG).show();
					return;
				} else if (TextUtils.isEmpty(addressEdit.trim())) {
					Toast.makeText(context, R.string.account_address_err_detail_empty, Toast.LENGTH_LONG).show();
					return;
				}
				// At most five addresses: with five already loaded, the add is refused before any
				// request is sent.
				if (addressViews.size() >= 5) {
					Toast.makeText(context, R.string.account_address_err_max_limit, Toast.LENGTH_LONG).show();
					return;
				}
				// The request object is created once and reused on later confirms.
				if (addUserAddressRequestObject == null)
					addUserAddressRequestObject = new AddUserAddressRequest();
				// The sent text is city + area + trimmed detail, while onResponse stores the area
				// label + detail; both match when the label was set by onActivityResult.
				addUserAddressRequestObject.setAddress(city + area + addressEditTextView.getText().toString().trim())
						.setUserId(userInfo.userId).setToken(userInfo.token).setAreaCode(areaCode)
						.setLatitude(latitude).setLongitude(longitude)
						.send(context, addUserAddressHandler);
				progressDialog.show();
			} else {
				// With no selected saved address, a toast is shown and the screen stays open.
				if (currAddressItem != null && currAddressItem.addressModel != null) {

					Intent intent = new Intent();
					intent.putExtra("address", addressView.getText().toString().trim());
					intent.putExtra("lat", currAddressItem.addressModel.latitude);
					intent.putExtra("lng", currAddressItem.addressModel.longitude);
					intent.putExtra("area", currAddressItem.addressModel.areaCode);
					setResult(200, intent);
					finish();
				} else {
					Toast.makeText(context, R.string.account_address_err_no_address, Toast.LENGTH_LONG).show();
				}
			}

			break;

		}

	}

	// 重写onCreate启动
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("OrderConfirmAddressSetActivity", "onCreate");

		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.comp_accountaddr_action_edit);
		setContentView(R.layout.layout_ordersubmit_address_set);
		context = this;

		// Order matters: configViews creates the DAO, handlers and views that initData and
		// setListeners use.
		configViews();
		initData();// 数据库操作
		setListeners();// 监听
		// The default result 100 is what the caller sees if the user leaves without confirming;
		// the home button sets it again.
		setResult(100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the listeners set in setListeners, so the handlers no longer point at this
		// destroyed activity.
		if (addressRequest != null) {
			addressRequest.setListener(null);
		}
		if (addUserAddressHandler != null) {
			addUserAddressHandler.setListener(null);
		}
		if (areaRequest != null) {
			areaRequest.setListener(null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(100);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
