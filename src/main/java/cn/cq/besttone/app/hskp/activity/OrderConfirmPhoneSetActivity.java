/*
 * Lets the user choose the contact phone for an order and returns it to the caller with result
 * code 300. initData loads saved contacts into PhoneItem objects, adding one for the account's
 * mobile number when none are stored. On confirm, a plain selection or a number already in the
 * list is returned at once. A new number is appended to the full contact list and sent with the
 * user profile through SetUserRequest. A successful reply saves that list plus the new number to
 * the database before returning, and a business error reply from the request still returns the
 * typed number.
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
import cn.cq.besttone.app.hskp.database.dao.PhoneDao;
import cn.cq.besttone.app.hskp.database.model.Contact;
import cn.cq.besttone.app.hskp.database.model.UserInfo;
import cn.cq.besttone.app.hskp.net.request.impl.ContactInfo;
import cn.cq.besttone.app.hskp.net.request.impl.SetUserRequest;
import cn.cq.besttone.app.hskp.net.BusinessInfo;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.net.response.handler.SetUserResponseHandler;
import cn.cq.besttone.library.core.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderConfirmPhoneSetActivity extends BaseActivity3 implements View.OnClickListener, ResponseListener {

	Context context;

	ViewGroup phoneLayout;

	List phoneModels = new ArrayList();

	private ProgressDialog progressDialog;
	private UserInfo userInfo;

	private PhoneDao phoneDao;
	private SetUserRequest phoneRequest;
	private SetUserResponseHandler setUserHandler;

	private View confirmBtnView;
	TextView phoneView;

	EditText phoneEditTextView;
	View phoneRow;

	String phoneNumber;

	/**
	 * Holds one PhoneItem per stored contact, or one for the account mobile when none are stored;
	 * its order is the order used when building requests and saving.
	 */
	private List phoneViews = new ArrayList();
	
	/**
	 * The phone list sent to the server. It is cleared and filled again at each confirm.
	 */
	private List phoneRequests = new ArrayList();
	
	/**
	 * Decides whether confirm may send a new number to the server or just returns the typed one.
	 */
	boolean addNewPhone;
	
	PhoneItem phoneItem;
	
	private void configViews() {

		// The dialog is not cancelable, so it stays up until a callback dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);

		phoneLayout = (ViewGroup) findViewById(R.id.account_phones);
		phoneView = (TextView) findViewById(R.id.account_phone_text);
		phoneEditTextView = (EditText) findViewById(R.id.account_phoneedit_edittext);
		phoneRow = findViewById(R.id.account_phone_row);
		confirmBtnView = findViewById(R.id.account_phoneedit_button2);

		phoneDao = new PhoneDao();
		phoneRequest = new SetUserRequest();
		setUserHandler = new SetUserResponseHandler();
	}

	private void setListeners() {
		confirmBtnView.setOnClickListener(this);
		setUserHandler.setListener(this);
		phoneEditTextView.addTextChangedListener(new PhoneTextWatcher(this));
		phoneEditTextView.setOnFocusChangeListener(new PhoneFocusListener(this));
	}

	// 初始化数据
	private void initData() {

		// A missing extra becomes an empty string and is shown as the current number.
		phoneNumber = getIntent().getStringExtra("phone");
		if (phoneNumber == null) {
			phoneNumber = "";
		}
		phoneView.setText(phoneNumber);

		phoneModels = phoneDao.getAll();

		if (phoneModels == null) {
			phoneModels = new ArrayList();
		}
		userInfo = BaseApplication.getAppConfig().getUserManager().getUserInfo();
		// With no stored contacts, the account mobile is offered as a single item; that item is
		// not saved at this point.
		if (phoneModels.size() == 0) {
			Contact pm = new Contact();
			pm.value = userInfo.mobile;
			PhoneItem newPhoneItem = new PhoneItem(OrderConfirmPhoneSetActivity.this, context, pm);
			phoneViews.add(newPhoneItem);
		}
		for (Contact phoneModel : (List<Contact>) phoneModels) {
			PhoneItem newPhoneItem = new PhoneItem(OrderConfirmPhoneSetActivity.this, context, phoneModel);
			phoneViews.add(newPhoneItem);
		}
	}

	// request回调
	@Override
	public void onResponse(BaseResponseHandler response) {
		if (response instanceof SetUserResponseHandler) {
			LogUtil.d("OrderConfirmPhoneSetActivity", "SetUserResponseHandler onResponse");

			if (((SetUserResponseHandler) response).getResponse().success) {

				// One slot per existing item plus one for the new number: with 3 items the array
				// has 4 entries, indices 0 to 2 from phoneViews and index 3 a new non-default TEL
				// contact.
				Contact models[] = new Contact[phoneViews.size() + 1];

				for (int i = 0; i < models.length; i++) {
					if(i == models.length-1) {
						
					Contact pm = new Contact();
					pm.isDefault = 0;
					pm.type = "TEL";
					pm.value = phoneView.getText().toString().trim();

					models[i] = pm;
					}
					else{
						models[i] = ((PhoneItem) phoneViews.get(i)).phoneModel;	
					}
					
				}


				// Saves every entry of the array in one call, existing contacts included.
				phoneDao.saveAll(models);
				Toast.makeText(context, R.string.account_phoneedit_success, Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.putExtra("phone", phoneView.getText().toString().trim());
				setResult(300, intent);
				progressDialog.dismiss();
				finish();

			} else {
				// A reply without success only closes the dialog; the screen stays open.
				progressDialog.dismiss();
			}

		} else {
			progressDialog.dismiss();
		}
	}

	// request回调
	@Override
	public void onError(BaseResponseHandler response) {
		if (response.getError() instanceof BusinessInfo) {
			LogUtil.d("OrderConfirmPhoneSetActivity", "BaseResponseHandler onError");
			if (response.getError().code == BaseResponseHandler.TYPE_SERVICE_DOWN) {
				Resources res = this.getResources();
				String msg = res.getString(R.string.toast_error_hskp_down);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			}
		}
		LogUtil.e("OrderConfirmPhoneSetActivity", "onError");
		if (response.getError() == null) {
			Resources res = this.getResources();
			String msg = res.getString(R.string.toast_func_unavaliable);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();

		} else if (response instanceof SetUserResponseHandler) {
			// For an error reply from the profile update, the typed number is still returned with
			// 300 and the screen closes.
			LogUtil.e("OrderConfirmPhoneSetActivity", ((SetUserResponseHandler) response).getResponse().error.getMessage());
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

			// An empty number is rejected before any other check.
			if (TextUtils.isEmpty(phoneView.getText().toString().trim())) {
				Toast.makeText(context, R.string.account_address_err_newphone, Toast.LENGTH_LONG).show();
			} else {
				if (addNewPhone) {
					// With more than five items, the number is returned without being added or
					// sent; six items, for example, means no request.
					if (phoneViews.size() > 5) {
						
						Intent intent = new Intent();
						intent.putExtra("phone", phoneView.getText().toString().trim());
						setResult(300, intent);
						finish();
					} else {

						PhoneItem phoneItem;
						Contact model;

						phoneRequests.clear();
						if (phoneViews != null) {
							for (Iterator it = phoneViews.iterator(); it.hasNext();) {
								phoneItem = (PhoneItem) it.next();
								model = phoneItem.getPhoneModel();
								SetUserRequest request = new SetUserRequest();
								ContactInfo phoneRequest = new ContactInfo(request);

								// Each existing contact is copied into a ContactInfo; a missing
								// sequence is sent as empty and an empty type as TEL.
								phoneRequest.contactSequence = model.sequence == null ? "" : model.sequence;
								phoneRequest.isDefault = model.isDefault;
								phoneRequest.contactType = TextUtils.isEmpty(model.type) ? "TEL" : model.type;
								phoneRequest.value = model.value;
								phoneRequests.add(phoneRequest);

								// 号码已存在则直接返回
								if (model.value.trim().equals(phoneView.getText().toString().trim())) {

									Intent intent = new Intent();
									intent.putExtra("phone", phoneView.getText().toString().trim());
									setResult(300, intent);
									finish();
									return;
								}

							}
						}

						SetUserRequest request = new SetUserRequest();
						ContactInfo phoneRequest = new ContactInfo(request);

						// The new number goes last, as a non-default TEL with an empty sequence,
						// after all existing contacts.
						phoneRequest.isDefault = 0;
						phoneRequest.contactType = "TEL";
						phoneRequest.contactSequence = "";
						phoneRequest.value = phoneView.getText().toString().trim();
						phoneRequests.add(phoneRequest);
						progressDialog.setMessage(getResources().getString(R.string.account_address_update_phone));
						progressDialog.show();
						// Updating phones resends the whole user profile.
						this.phoneRequest.setUserId(userInfo.userId).setToken(userInfo.token)
								.setName(userInfo.name == null ? "" : userInfo.name)
								.setEmail(userInfo.email).setRealName(userInfo.realName).setBirthday(userInfo.birthday)
								.setGender(userInfo.gender)
								.setContacts(phoneRequests).send(context, setUserHandler);
					}

				} else {

					// Without a new number to add, the typed number is returned directly.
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

		// configViews must run first, because initData and setListeners use the views, DAO and
		// handler it creates.
		configViews();
		initData();// 数据库操作
		setListeners();// 监听
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 接口销毁
		if (setUserHandler != null) {
			// Only setUserHandler has a listener attached, so only it needs detaching.
			setUserHandler.setListener(null);
		}
	}
}
