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
import cn.cq.besttone.app.hskp.database.dao.PhoneDao;
import cn.cq.besttone.app.hskp.database.model.AddressModel2;
import cn.cq.besttone.app.hskp.database.model.UserInfo;
import cn.cq.besttone.app.hskp.net.request.impl.PhoneItemRequest;
import cn.cq.besttone.app.hskp.net.request.impl.SetPhoneRequest;
import cn.cq.besttone.app.hskp.net.response.ApiException;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponse;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.net.response.handler.SetUserResponse;
import cn.cq.besttone.library.core.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for choosing or adding the contact phone of an order. It returns result code 300 with the
 * "phone" extra.
 */
public class OrderConfirmPhoneSetActivity extends BaseActivity3 implements View.OnClickListener, ResponseListener {

	Context context;

	ViewGroup phoneLayout;

	List phoneModels = new ArrayList();

	private ProgressDialog progressDialog;
	private UserInfo userInfo;

	private PhoneDao phoneDao;
	private SetPhoneRequest phoneRequest;
	private SetUserResponse setUserRequest;

	private View confirmBtnView;
	TextView phoneView;

	EditText phoneEditTextView;
	View phoneRow;

	String phoneNumber;

	/**
	 * One PhoneItem per known number. Its order matches the models saved on success.
	 */
	private List phoneViews = new ArrayList();
	
	/**
	 * Accumulates the phone list sent to the server. It is a field and is not cleared between
	 * clicks.
	 */
	private List phoneRequests = new ArrayList();
	
	boolean addNewPhone;
	
	PhoneItem phoneItem;
	
	private void configViews() {

		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);

		phoneLayout = (ViewGroup) findViewById(R.id.account_phones);
		phoneView = (TextView) findViewById(R.id.account_phone_text);
		phoneEditTextView = (EditText) findViewById(R.id.account_phoneedit_edittext);
		phoneRow = (View) findViewById(R.id.account_phone_row);
		confirmBtnView = (View) findViewById(R.id.account_phoneedit_button2);

		phoneDao = new PhoneDao();
		phoneRequest = new SetPhoneRequest();
		setUserRequest = new SetUserResponse();
	}

	private void setListeners() {
		confirmBtnView.setOnClickListener(this);
		setUserRequest.setListener(this);
		phoneEditTextView.addTextChangedListener(new PhoneTextWatcher(this));
		phoneEditTextView.setOnFocusChangeListener(new PhoneFocusListener(this));
	}

	// 初始化数据
	private void initData() {

		phoneNumber = getIntent().getStringExtra("phone");
		if (phoneNumber == null) {
			phoneNumber = "";
		}
		phoneView.setText(phoneNumber);

		phoneModels = phoneDao.queryAll();

		if (phoneModels == null) {
			phoneModels = new ArrayList();
		}
		userInfo = BaseApplication.getAppConfig().getUserManager().getUserInfo();
		// With no stored numbers, the user's account mobile is offered as the only entry.
		if (phoneModels.size() == 0) {
			AddressModel2 pm = new AddressModel2();
			pm.number = userInfo.mobile;
			PhoneItem newPhoneItem = new PhoneItem(OrderConfirmPhoneSetActivity.this, context, pm);
			phoneViews.add(newPhoneItem);
		}
		for (AddressModel2 addressModel : (List<AddressModel2>) phoneModels) {
			PhoneItem newPhoneItem = new PhoneItem(OrderConfirmPhoneSetActivity.this, context, addressModel);
			phoneViews.add(newPhoneItem);
		}
	}

	// request回调
	@Override
	public void onResponse(BaseResponse response) {
		if (response instanceof SetUserResponse) {
			LogUtil.d("OrderConfirmPhoneSetActivity", "SetUserResponseHandler onResponse");

			if (((SetUserResponse) response).getResult().success) {

				// One slot per existing number plus one for the new number. For example, 2
				// existing numbers give 3 slots, with the new one at index 2.
				AddressModel2 models[] = new AddressModel2[phoneViews.size() + 1];

				for (int i = 0; i < models.length; i++) {
					if(i == models.length-1) {
						
					AddressModel2 pm = new AddressModel2();
					// The new number is never the default, and its type is always TEL.
					pm.defaultFlag = 0;
					pm.type = "TEL";
					pm.number = phoneView.getText().toString().trim();

					models[i] = pm;
					}
					else{
						models[i] = ((PhoneItem) phoneViews.get(i)).phoneModel;	
					}
					
				}


				phoneDao.saveAll(models);
				Toast.makeText(context, R.string.account_phoneedit_success, 1).show();
				Intent intent = new Intent();
				intent.putExtra("phone", phoneView.getText().toString().trim());
				setResult(300, intent);
				progressDialog.dismiss();
				finish();

			}

		} else {
			progressDialog.dismiss();
		}
	}

	// request回调
	@Override
	public void onError(BaseResponse response) {
		if (response.getException() instanceof ApiException) {
			LogUtil.d("OrderConfirmPhoneSetActivity", "BaseResponse onError");
			if (((ApiException) response.getException()).type == BaseResponse.TYPE_SERVICE_DOWN) {
				Resources res = this.getResources();
				String msg = res.getString(R.string.toast_error_hskp_down);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			}
		}
		LogUtil.e("OrderConfirmPhoneSetActivity", "onError");
		if (response.getException() == null) {
			Resources res = this.getResources();
			String msg = res.getString(R.string.toast_func_unavaliable);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();

		} else if (response instanceof SetUserResponse) {
			// The failure is only logged. The caller still receives the entered number with code
			// 300.
			LogUtil.e("OrderConfirmPhoneSetActivity", ((SetUserResponse) response).getResult().error.getMessage());
			Intent intent = new Intent();
			intent.putExtra("phone", phoneView.getText().toString().trim());
			setResult(300, intent);
			progressDialog.dismiss();
			finish();
		} else {
			progressDialog.dismiss();
		}
	}

	// 按钮监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.account_phoneedit_button2:

			// An empty number blocks confirmation.
			if (TextUtils.isEmpty(phoneView.getText().toString().trim())) {
				Toast.makeText(context, R.string.account_address_err_newphone, 1).show();
			} else {
				if (addNewPhone) {
					// With more than 5 numbers, the entered number is returned without updating
					// the server.
					if (phoneViews.size() > 5) {
						
						Intent intent = new Intent();
						intent.putExtra("phone", phoneView.getText().toString().trim());
						setResult(300, intent);
						finish();
					} else {

						PhoneItem phoneItem;
						AddressModel2 model;

						if (phoneViews != null) {
							// Every existing number goes into the request, so the server receives
							// the full list, not just the addition.
							for (Iterator it = phoneViews.iterator(); it.hasNext();) {
								phoneItem = (PhoneItem) it.next();
								model = phoneItem.getPhoneModel();
								SetPhoneRequest request = new SetPhoneRequest();
								PhoneItemRequest phoneRequest = new PhoneItemRequest(request);

								// A null label is sent as "", and an empty type as "TEL".
								phoneRequest.label = model.label == null ? "" : model.label;
								phoneRequest.defaultFlag = model.defaultFlag;
								phoneRequest.type = TextUtils.isEmpty(model.type) ? "TEL" : model.type;
								phoneRequest.number = model.number;
								phoneRequests.add(phoneRequest);

								// 号码已存在则直接返回
								if (model.number.trim().equals(phoneView.getText().toString().trim())) {

									Intent intent = new Intent();
									intent.putExtra("phone", phoneView.getText().toString().trim());
									setResult(300, intent);
									finish();
									return;
								}

							}
						}

						SetPhoneRequest request = new SetPhoneRequest();
						PhoneItemRequest phoneRequest = new PhoneItemRequest(request);

						phoneRequest.defaultFlag = 0;
						phoneRequest.type = "TEL";
						phoneRequest.label = "";
						phoneRequest.number = phoneView.getText().toString().trim();
						phoneRequests.add(phoneRequest);
						progressDialog.setMessage(getResources().getString(R.string.account_address_update_phone));
						progressDialog.show();
						// Updating phones resends the whole user profile. gender 1 maps to male,
						// anything else to not male.
						this.phoneRequest.setUserId(userInfo.userId).setToken(userInfo.token)
								.setNickName(userInfo.nickName == null ? "" : userInfo.nickName)
								.setEmail(userInfo.email).setRealName(userInfo.realName).setBirthday(userInfo.birthday)
								.setMale(userInfo.gender == 1)
								.setPhones(phoneRequests).send(context, setUserRequest);
					}

				} else {

					// Choosing an existing number returns it without any network call.
					Intent intent = new Intent();
					intent.putExtra("phone", phoneView.getText().toString().trim());
					setResult(300, intent);
					finish();

				}

			}

			break;

		}

	}

	// 重写onCreate启动
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("OrderConfirmPhoneSetActivity", "onCreate");

		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.comp_accountaddr_action_edit_phone);
		setContentView(R.layout.layout_ordersubmit_phone_set);
		context = this;

		configViews();
		initData();// 数据库操作
		setListeners();// 监听
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 接口销毁
		if (setUserRequest != null) {
			// Only setUserRequest has a listener attached, so only it needs detaching.
			setUserRequest.setListener((ResponseListener) null);
		}
	}
}
