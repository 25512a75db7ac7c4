/*
 * Lets the user add delivery addresses, picked on a map or from an area list plus a typed detail
 * line, and keeps a local address list and its rows in step with server replies. onCreate builds
 * the views, turns each stored address into an AddressItemView row, and then registers this
 * activity with three response handlers; onResponse and onError branch on which handler answered.
 * A save click sends an add request. Its reply stores the address, appends a row, restyles the
 * previous last row, and for the first address also sends a set-preferred request. The fields
 * removedItem and defaultItem carry the row being acted on from the tap to the reply, so they must
 * be set before that reply arrives.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.dao.AddressDao;
import cn.cq.besttone.app.hskp.database.dao.AreaDao;
import cn.cq.besttone.app.hskp.database.model.AddressModel;
import cn.cq.besttone.app.hskp.database.model.Area;
import cn.cq.besttone.app.hskp.database.model.UserInfo;
import cn.cq.besttone.app.hskp.net.request.impl.AddUserAddressRequest;
import cn.cq.besttone.app.hskp.net.request.impl.DelUserAddressRequest;
import cn.cq.besttone.app.hskp.net.request.impl.SetPreferredUserAddressRequest;
import cn.cq.besttone.app.hskp.net.response.AddUserAddressResponse;
import cn.cq.besttone.app.hskp.net.BusinessInfo;
import cn.cq.besttone.app.hskp.net.response.DelUserAddressResponse;
import cn.cq.besttone.app.hskp.net.response.handler.AddUserAddressResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.DelUserAddressResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.net.response.handler.SetPreferredUserAddressResponseHandler;
import cn.cq.besttone.library.core.util.LogUtil;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserAddressEditActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener {
	/**
	 * Assigned to this activity in onCreate before initViews, which needs it to build the progress
	 * dialog.
	 */
	Context context;
	/**
	 * addresses holds the address models; addressItems holds one AddressItemView per address. The
	 * size of addressItems drives both the five-address limit and the choice of item background.
	 */
	List addresses = new ArrayList();
	List addressItems = new ArrayList();
	ProgressDialog progressDialog;
	DelUserAddressResponseHandler delAddressHandler;
	private AddUserAddressResponseHandler addAddressHandler;
	SetPreferredUserAddressResponseHandler setPreferredHandler;
	DelUserAddressRequest delAddressRequest;
	private AddUserAddressRequest addAddressRequest;
	SetPreferredUserAddressRequest setPreferredRequest;
	/**
	 * removedItem is dereferenced by both the delete success path and the 21601 error path, then
	 * set back to null.
	 */
	AddressItemView removedItem, pendingItem;
	/**
	 * The row that the next set-preferred reply marks as preferred and stores as preferred
	 * locally.
	 */
	AddressItemView defaultItem;
	UserInfo user;
	ViewGroup addressContainer;
	TextView selectedAddressText;
	/**
	 * Held in degrees, converted from the map picker's integer extras. Reset to 0 after an add or
	 * an area-list pick, so no stale point is sent.
	 */
	private double latitude; // 纬度
	private double longitude; // 经度
	private EditText detailEdit;
	private TextView areaText;
	private View locationButton; 
	private AreaDao areaDao; 
	private AddressDao addressDao; 
	View emptyHint;
	private View cancelButton;
	private View saveButton;
	/**
	 * city and district prefix both the address text sent to the server and the text saved
	 * locally.
	 */
	private String city;
	private String district;
	/**
	 * Default code, restored after every add and whenever the map-picked district has no Area
	 * record.
	 */
	private String areaCode = "500000";

	/**
	 * Runs after setContentView in onCreate, because every findViewById here needs the inflated
	 * layout.
	 */
	private void initViews() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);

		delAddressHandler = new DelUserAddressResponseHandler();
		addAddressHandler = new AddUserAddressResponseHandler();
		setPreferredHandler = new SetPreferredUserAddressResponseHandler();
		addressContainer = (ViewGroup) this
				.findViewById(R.id.account_address_address_container);
		selectedAddressText = (TextView) this
				.findViewById(R.id.account_address_text);
		detailEdit = (EditText) this
				.findViewById(R.id.account_address_audit_edit);
		locationButton = this.findViewById(R.id.account_address_location);
		emptyHint = this
				.findViewById(R.id.account_address_empty_hint);
		cancelButton = this.findViewById(R.id.account_address_cancel);
		saveButton = this.findViewById(R.id.account_address_save);
		areaText = (TextView) this
				.findViewById(R.id.account_address_area);
		// 初始化地址数据库对象
		addressDao = new AddressDao();
		areaDao = new AreaDao();
	}


	/**
	 * Must follow initViews: the handlers and views it wires are created there and are null
	 * before.
	 */
	private void bindListeners() {
		delAddressHandler.setListener(this);
		addAddressHandler.setListener(this);
		setPreferredHandler.setListener(this);
		locationButton.setOnClickListener(this);
		areaText.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	/**
	 * A null result from getAll is treated as no addresses. Each stored address gets one row, in
	 * stored order, so addressItems starts the same size as addresses.
	 */
	private void loadAddresses() {
        user = BaseApplication.getAppConfig().getUserManager().getUserInfo();
		addresses = addressDao.getAll();
		if (addresses == null)
			addresses = new ArrayList();
		for (Object o : addresses) {
			AddressModel addr = (AddressModel) o;
			AddressItemView addrView = new AddressItemView(
					this, context, addr);
			addressItems.add(addrView);
		}
	}

	/**
	 * Dispatches on the handler type. The progress dialog is dismissed at the end, except on the
	 * first-address path, which returns early.
	 */
	@Override
	public void onResponse(BaseResponseHandler response) {
		if (response instanceof DelUserAddressResponseHandler) {
			LogUtil.d("UserAddressEditActivity",
					"DelUserAddressResponseHandler onResponse");
			DelUserAddressResponse delResponse = ((DelUserAddressResponseHandler) response)
					.getResponse();
			// The local record goes first. The removed row is still in addressItems during the
			// loop below and is detached and removed only afterwards.
			addressDao.delete(removedItem.getAddress().id);
			for (Object o : addressItems) {
				AddressItemView addr = (AddressItemView) o;
				if (addr.address.id.equals(delResponse.preferredAddressId))
					addr.markPreferred();
			}
			removedItem.detachView();
			removedItem.removeItem();
			removedItem = null;
			// The server may report no new preferred address either as null or as the literal text
			// "null". Both clear the shown address.
			if (delResponse.preferredAddressId == null || "null".equals(delResponse.preferredAddressId)) {
				selectedAddressText.setText("");
			}
			// The empty-list message shows only when setPreferred returns 0 and no rows remain.
			if (addressDao.setPreferred(delResponse.preferredAddressId) == 0
					&& addressItems.size() == 0) {
				emptyHint.setVisibility(View.GONE);
				// 没有地址信息了
				Toast.makeText(context, R.string.account_address_no_address,
						Toast.LENGTH_SHORT).show();
			}

		} else if (response instanceof AddUserAddressResponseHandler) {
			LogUtil.d("UserAddressEditActivity",
					"AddUserAddressResponseHandler onResponse");
			AddUserAddressResponse addResponse = ((AddUserAddressResponseHandler) response).getResponse();
			AddressModel addr = new AddressModel();
			// Rebuilt from the edit box, which still holds the text sent with the request until it
			// is cleared further down.
			addr.address = city + district
					+ detailEdit.getText().toString().trim(); 
			addr.id = addResponse.addressId; // 地址编码
			// The first address added to an empty list starts out preferred.
			if (addressItems.size() == 0) {
				addr.preferred = 1; 
			}
			addr.areaCode = areaCode;
			// 持久化地址信息
			try {
				addressDao.save(addr);
			} catch (Exception e) {
				LogUtil.e(
						"UserAddressEditActivity",
						"AddUserAddressResponseHandler  持久化地址发生异常("
								+ addr.address
								+ ")："
								+ e.getMessage());
			}
			addresses.add(addr);

			// 添加新地址的节点
			AddressItemView addedItem = new AddressItemView(
					this, context, addr);
			// Only the new row's neighbour is restyled. With 0 rows the new row gets the
			// single-row style. With 1 row, row 0 gets heigh_dl if it is preferred, else heigh_d.
			// With 3 rows, row 2 gets bigh_dl or bigh_d.
			if (addressItems.size() == 0) {
				addedItem
						.setItemBackground(R.drawable.address_item_round_heigh_l);
			} else if (addressItems.size() == 1) {
				if (((AddressItemView) addressItems.get(0)).address.preferred == 1) {
					((AddressItemView) addressItems.get(0))
							.setItemBackground(R.drawable.address_item_round_heigh_dl);
				} else {
					((AddressItemView) addressItems.get(0))
							.setItemBackground(R.drawable.address_item_round_heigh_d);
				}
			} else {
				if (((AddressItemView) addressItems
						.get(addressItems.size() - 1)).address.preferred == 1) {
					((AddressItemView) addressItems
							.get(addressItems.size() - 1))
							.setItemBackground(R.drawable.address_item_round_bigh_dl);
				} else {
					((AddressItemView) addressItems
							.get(addressItems.size() - 1))
							.setItemBackground(R.drawable.address_item_round_bigh_d);
				}
			}
			addressItems.add(addedItem);

			// 添加后的处理
			areaCode = "500000"; 
			areaText.setText("");
			detailEdit.setText("");
			detailEdit.clearFocus();
			latitude = 0;
			longitude = 0;

			// After the first address, a set-preferred request is chained. The return leaves the
			// dialog showing until that reply dismisses it.
			if (addressItems.size() == 1) {
				defaultItem = addedItem;
				setPreferredRequest = new SetPreferredUserAddressRequest();
				setPreferredRequest.setAddressId(addResponse.addressId).setUserId(user.userId)
						.setToken(user.token).send(context, setPreferredHandler);
				return;
			}
		} else if (response instanceof SetPreferredUserAddressResponseHandler) {
			LogUtil.d("UserAddressEditActivity",
					"SetPreferredUserAddressResponseHandler onResponse");
			// defaultItem is set by the first-address branch above or by a tap on a row.
			defaultItem.markPreferred();
			// Keeps the local preferred flag matching the row that was just marked.
			addressDao.setPreferred(defaultItem.address.id);
		}
		progressDialog.dismiss();
	}

	/**
	 * A token-expiry error and a null error (shown as a timeout) each stop early. Only other
	 * errors reach the per-handler branches.
	 */
	@Override
	public void onError(BaseResponseHandler response) {
		if (response.getError() instanceof BusinessInfo) {
			LogUtil.d("UserAddressEditActivity", "BusinessInfo onError");
			// token 过期
			if (((BusinessInfo) response.getError()).code == BaseResponseHandler.CODE_TOKEN_EXPIRED) {
				Toast.makeText(context,
						R.string.account_login_token_error,
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			}
		}
		LogUtil.e("UserAddressEditActivity", "onError");
		if (response.getError() == null) {
			Toast.makeText(context, "请求超时，请重试", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
			return;
		}
		// 分别处理不同错误类型
		if (response instanceof DelUserAddressResponseHandler) {
			DelUserAddressResponse delResponse = ((DelUserAddressResponseHandler) response)
					.getResponse();
			// Code 21601 means the server has no such address. The row is then cleaned up exactly
			// as on a successful delete.
			switch (delResponse.error.getCode()) {
			case 21601: // 无此地址数据
				LogUtil.e("UserAddressEditActivity", "服务端无该地址数据");
				addressDao.delete(removedItem.getAddress().id);
				for (Iterator i = addressItems.iterator(); i.hasNext();) {
					// Update list
					AddressItemView addr = (AddressItemView) i.next();
					if (addr.address.id.equals(delResponse.preferredAddressId))
						addr.markPreferred();
				}
				removedItem.detachView();
				removedItem.removeItem();
				removedItem = null;
				if (delResponse.preferredAddressId == null || "null".equals(delResponse.preferredAddressId)) {
					selectedAddressText.setText("");
				}
				if (addressDao.setPreferred(delResponse.preferredAddressId) == 0
						&& addressItems.size() == 0) {
					emptyHint.setVisibility(View.GONE);
					// 没有地址信息了
					Toast.makeText(context, R.string.account_address_no_address,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default: // 其他错误信息
				Toast.makeText(context, R.string.account_address_delete_error,
						Toast.LENGTH_SHORT).show();
			}
		} else if (response instanceof AddUserAddressResponseHandler) {
			LogUtil.d("UserAddressEditActivity",
					"AddUserAddressResponseHandler onError");
			AddUserAddressResponse addResponse = ((AddUserAddressResponseHandler) response).getResponse();
			// Code 21401 gets the address-limit message. Every other code gets the generic
			// add-failed message.
			switch (addResponse.error.getCode()) {
			case 21401: // 已达添加上限
				Toast.makeText(context, R.string.account_address_max,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(context, R.string.account_address_add_error,
						Toast.LENGTH_SHORT).show();
			}
		} else if (response instanceof SetPreferredUserAddressResponseHandler) {
			if (addressItems.size() == 1) {
			}
			LogUtil.d("UserAddressEditActivity",
					"SetPreferredUserAddressResponseHandler onError");
		}
		progressDialog.dismiss();
	}

	/**
	 * Result code 20 is handled whatever the request code. The integer extras are scaled by 1E6,
	 * for example 29563000 becomes 29.563. If the district has no Area, the method returns early
	 * and skips the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (20 == resultCode) {
			LogUtil.d("UserAddressEditActivity", "onActivityResult");
			String address = intent.getExtras().getString("address");
			int lat = intent.getExtras().getInt("lat"); // 纬度
			int lng = intent.getExtras().getInt("lng"); // 经度
			// 坐标
			latitude = lat / 1E6;
			longitude = lng / 1E6;
			// 详细地址
			city = intent.getExtras().getString("city");
			district = intent.getExtras().getString("district");
			Area area = areaDao.findByName(district);
			detailEdit.setText(address);
			// 地址编码
			if (area == null) {
				areaCode = "500000"; 
				areaText.setText("");
				Toast.makeText(context, R.string.account_address_no_service,
						Toast.LENGTH_LONG).show();
				return;
			} else {
				// The area code comes from the local Area table, looked up by district name.
				areaCode = area.code;
				areaText.setText(city + district);				
			}
		} else if (1 == requestCode && 1 == resultCode) {
			city = intent.getStringExtra("ProvinceName");
			city = getString(R.string.address_area_city_default);
			// The area-list picker answers with request and result code 1. Its district and code
			// replace the form values, and the coordinates drop to 0.
			district = intent.getStringExtra("AreaName");
			areaText.setText(city + district);
			areaCode = intent.getStringExtra("AreaCode");
			latitude = 0;
			longitude = 0;
			detailEdit.requestFocus();
		}
		// Runs for every result except the map result whose district is unknown, which returned
		// above.
		super.onActivityResult(requestCode, resultCode, intent);
	}


	@Override
	public void onClick(View v) {
		// Both pickers use request code 1. onActivityResult tells them apart by result code.
		switch (v.getId()) {
		case R.id.account_address_location:
			// A map pick is refused once 5 rows exist, which matches the save check below.
			if (addressItems.size() >= 5) {
				Toast.makeText(context, R.string.account_address_out_of_range,
						Toast.LENGTH_LONG).show();
				return;
			}
			LogUtil.i("UserAddressEditActivity",
					"Onclick: account_address_location");
			Intent intent = new Intent(context,
					MapLocActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.account_address_area:  
			detailEdit.requestFocus(); // 获取焦点
			LogUtil.i("UserAddressEditActivity",
					"Onclick: account_addressedit_textview_area");
			intent = new Intent("cn.cq.besttone.app.hskp.addressarea.start.forresult");
			startActivityForResult(intent, 1);
			break;
		case R.id.account_address_save:  // 触发保存事件
			// Validation order is area text, then detail text, then the 5-row limit. The first
			// failure shows a toast and sends nothing.
			String cityText = areaText.getText().toString().trim();
			String detailText = detailEdit.getText().toString().trim();
			if (TextUtils.isEmpty(cityText)) {
				Toast.makeText(
						context,
						"请选择一个地区",
						Toast.LENGTH_LONG).show();
				return;
			} else if (TextUtils.isEmpty(detailText.trim())) {
				Toast.makeText(
						context,
						"请输入详细地址",
						Toast.LENGTH_LONG).show();
				return;
			} else if (addressItems.size() >= 5) {
				Toast.makeText(context, R.string.account_address_out_of_range,
						Toast.LENGTH_LONG).show();
				return;
			}
			// One request object is created lazily and reused for every later add.
			if (addAddressRequest == null) {
				addAddressRequest = new AddUserAddressRequest();
			}
			// Shown before sending. Each reply path in onResponse and onError dismisses it.
			progressDialog.show();
			addAddressRequest.setAddress(city + district
					+ detailEdit.getText().toString().trim()).setUserId(user.userId)
					.setToken(user.token).setAreaCode(areaCode).setLatitude(latitude)
					.setLongitude(longitude).send(context, addAddressHandler);
			break;
		case R.id.account_address_cancel:  // 取消事件
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("UserAddressEditActivity", "onCreate");
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setTitle(R.string.account_address_toptitle);
		setContentView(R.layout.account_address_edit);
		context = this;
		initViews();
		loadAddresses();
		bindListeners();
		// Result 300 is set up front, so any way of leaving the screen reports it.
		setResult(300);
	}

	/**
	 * Clears the listener on each handler, so replies arriving after destruction do not call back
	 * into this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (delAddressHandler != null)
			delAddressHandler.setListener(null);
		if (addAddressHandler != null)
			addAddressHandler.setListener(null);
		if (setPreferredHandler != null)
			setPreferredHandler.setListener(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button reports 300 again and closes the screen without sending anything.
			this.setResult(300);
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
}
