/*
 * Edits the user's list of contact phone numbers and sends the whole list to the server in one
 * set-user request. loadPhones reads stored contacts, keeps a copy in originalPhones and builds
 * one PhoneItemView per number. If none are stored, it adds the login mobile instead. The add
 * button only validates the number and appends a row. Save and back call submitPhones, which may
 * close the screen at once when nothing changed. The home button always sends. A success reply
 * writes the row contacts locally, sets result 200 and finishes, and a failed reply also finishes,
 * while onError keeps the screen open.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity;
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

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserPhoneEditActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener {
	Context context;
	/**
	 * The rows, not phoneRecords, are what every request and the success-path save are built from.
	 */
	List phoneItems = new ArrayList();
	List phoneRecords = new ArrayList();
	private ProgressDialog progressDialog;
	private SetUserRequest setUserRequest;
	private SetUserResponseHandler setUserHandler;
	/**
	 * Filled only from stored contacts, so the login-mobile fallback row is never in it.
	 */
	private List originalPhones = new ArrayList();  // 只用于备份
	PhoneItemView selectedPhoneItem;
	ViewGroup phoneContainer;
	private PhoneDao phoneDao;
	TextView hintText;
	private EditText phoneEdit;
	private View saveButton;
	View emptyView;
	UserInfo user;
	/**
	 * Rebuilt from scratch on each submit and reused as the request's contact list.
	 */
	private List entries = new ArrayList();
	private View addButton;
	/**
	 * Value of the stored contact with isDefault 1 at load time, or empty when none has it. If
	 * several have it, the last one wins.
	 */
	private String defaultPhone = ""; 

	private void initViews() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		phoneContainer = (ViewGroup) this
				.findViewById(R.id.account_phone_phone_container);
		hintText = (TextView) this.findViewById(R.id.account_phone_hint);
		phoneEdit = (EditText) findViewById(R.id.account_phone_edit);
		emptyView = this.findViewById(R.id.account_phone_empty_view);
		saveButton = this.findViewById(R.id.account_phone_save);
		addButton = this.findViewById(R.id.account_phone_add);
		phoneDao = new PhoneDao();
		setUserRequest = new SetUserRequest();
		setUserHandler = new SetUserResponseHandler();
	}

	private void bindListeners() {
		saveButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		setUserHandler.setListener(this);
	}

	/**
	 * With nothing stored, phoneItems holds one fallback row while originalPhones is empty. The
	 * counts differ (1 against 0), so a save always sends a request.
	 */
	private void loadPhones() {
		phoneRecords = phoneDao.getAll();
        user = BaseApplication.getAppConfig().getUserManager().getUserInfo();
		if (phoneRecords == null) {
			// 读取数据库失败，初始化phoneRecords对象
			phoneRecords = new ArrayList();
		} else {
			// 复制originalPhones
			originalPhones = new ArrayList(phoneRecords);
		}

		if (phoneRecords.size() == 0) {
			// 添加用户登录号码，列表中至少有一个号码
			Contact phone = new Contact();
			phone.value = user.mobile;
			phone.type = "TEL";
			PhoneItemView phoneItem = new PhoneItemView(this, context, phone);
			phoneItems.add(phoneItem);
		}
		for (Iterator iter = phoneRecords.iterator(); iter.hasNext();) {
			Contact phone = (Contact) iter.next();
			if (phone.isDefault == 1)
				defaultPhone = phone.value;
			PhoneItemView phoneItem = new PhoneItemView(this, context, phone);
			phoneItems.add(phoneItem);
		}
	}

	/*
	 * 调用接口更新手机号
	 */
	private void submitPhones() {
		// Change detection runs only when the counts match and the edit box is empty; any
		// difference in count, or a number left in the box, is treated as a change. Each original
		// number is searched for among the current items. The scan stops when one is missing, or
		// when an item marked default differs from defaultPhone. For example, originals {A,B}
		// against items {A,C}: B is not found, so changed becomes true.
		if (phoneItems.size() == originalPhones.size() && TextUtils.isEmpty(phoneEdit.getText().toString())) {
			// 用于标志手机号有无改动
			boolean changed = false;
			for (int i = 0; i < originalPhones.size() && !changed; i++) {
				Contact originalPhone = (Contact) originalPhones
						.get(i);
				for (int j = 0; j< phoneItems.size(); j++) {
					Contact phone = ((PhoneItemView) phoneItems.get(j)).contact;
					if (phone.isDefault  == 1 && !defaultPhone.trim().equals(phone.value.trim())) {
						changed = true;
						break;
					} else if (originalPhone.value.trim().equals(phone.value.trim())) {
						break; // 该号码之前存在，选择 下一个原始号码
					}	else {
						if (j == phoneItems.size()-1) {
							// 该手机号码是改动的
							changed = true;
						}
					}
				}
			}
			// Nothing changed and the box is empty: the screen closes with no request and no
			// result set.
			if (!changed) {
				finish(); // 没有改动则退出
				return;
			}
		}

		// 构造参数
		entries.clear();
		if (phoneItems != null) {
			for (Iterator iter = phoneItems.iterator(); iter.hasNext();) {
				PhoneItemView phoneView = (PhoneItemView) iter.next();
				Contact phone = phoneView.getContact();
				ContactInfo entry = new ContactInfo(new SetUserRequest());
				entry.contactSequence = phone.sequence;
				entry.isDefault = phone.isDefault;
				entry.contactType = phone.type;
				entry.value = phone.value;
				entries.add(entry);
			}
		}
		// The typed number is sent only if fewer than 5 entries exist. This path checks only the
		// count and non-emptiness, not the length and duplicate checks of the add button.
		if (entries.size() < 5 && !TextUtils.isEmpty(phoneEdit.getText().toString())  ) {
			ContactInfo entry = new ContactInfo(new SetUserRequest());
			// A new number goes out with an empty sequence and not as default.
			entry.contactSequence = ""; 
			entry.isDefault = 0; 
			entry.contactType = "TEL"; 
			entry.value = phoneEdit.getText().toString();
			entries.add(entry);
			// It joins the items, so the phones stored on success hold it and a resend sends it once.
			Contact typed = new Contact();
			typed.type = entry.contactType;
			typed.value = entry.value;
			phoneItems.add(new PhoneItemView(this, context, typed));
			phoneEdit.setText("");
		}

		progressDialog.setMessage(getResources().getString(R.string.loading_wait));
		progressDialog.show();
		// A null password is sent as an empty string, and needPassword is sent as true only when
		// it equals 1.
		setUserRequest.setUserId(user.userId)
				.setToken(user.token)
				.setPassword(user.password == null ? "" : user.password)
				.setName(user.name)
				.setGender(user.gender)
				.setEmail(user.email)
				.setNeedPassword(user.needPassword == 1)
				.setContacts(entries).send(context, setUserHandler);
	}

	@Override
	public void onResponse(BaseResponseHandler response) {
		if (response instanceof SetUserResponseHandler) {
			LogUtil.d("UserPhoneEditActivity",
					"SetUserResponseHandler onResponse");
			// Only a reply whose success flag is set reaches the local save. Either way the dialog
			// closes and the screen finishes.
			boolean result = ((SetUserResponseHandler) response).getResponse().success; 
			if (result) { 
				// 设置成功
				Contact[] phones=new Contact[phoneItems.size()];
				for(int i=0;i<phones.length;i++){
					phones[i]=((PhoneItemView) phoneItems.get(i)).contact;
				}
				phoneDao.saveAll(phones); 
				setResult(200); 
			} else {
				// 设置失败
				Toast.makeText(context, R.string.account_phone_set_failed,
						Toast.LENGTH_LONG).show();
			}
			progressDialog.dismiss();
			finish();
		} else {
			// Replies from any other handler only close the dialog.
			progressDialog.dismiss();
		}
	}

	@Override
	public void onError(BaseResponseHandler response) {
		// Token expiry shows its own toast and returns. Every other error shows the set-failed
		// toast, and the screen stays open so the user can try again.
		if (response.getError() instanceof BusinessInfo) {
			LogUtil.d("UserPhoneEditActivity", "BusinessInfo onError");
			// token 过期
			if (((BusinessInfo) response.getError()).code == BaseResponseHandler.CODE_TOKEN_EXPIRED) {
				Toast.makeText(context,
						R.string.account_login_token_error,
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			}
		}
		LogUtil.e("UserPhoneEditActivity", "onError");
		if (response instanceof SetUserResponseHandler) {
			LogUtil.e("UserPhoneEditActivity",
					((SetUserResponseHandler) response).getResponse().error.getMessage());
			Toast.makeText(context, R.string.account_phone_set_failed,
					Toast.LENGTH_LONG).show();
		}
		progressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order: under 8 characters, an exact match with an existing row, equal to
		// the login mobile, then 5 or more rows. For example, "1234567" has 7 characters and is
		// rejected. A number that passes is only added locally until the list is submitted.
		case R.id.account_phone_add:  // 触发"添加"事件
			String phone = phoneEdit.getText().toString().trim();
			if (phone.length() < 8) {
				Toast.makeText(context, R.string.account_phone_edit_hint,
						Toast.LENGTH_LONG).show();
				return;
			}
			if (phoneItems != null) {
				for (int i = 0; i < phoneItems.size(); i++) {
					if (((PhoneItemView) phoneItems.get(i)).contact.value
							.equals(phone)) {
						Toast.makeText(context,
								R.string.account_phone_edit_duplicate,
								Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			if (phone.equals(user.mobile)) {
				Toast.makeText(context, R.string.account_phone_edit_present,
						Toast.LENGTH_LONG).show();
				return;
			} else if (phoneItems.size() >= 5) {
				Toast.makeText(context, R.string.account_phone_edit_beyond, 
						Toast.LENGTH_LONG).show();
				return;
			} else {
				// 创建号码实体记录
				Contact phoneRecord = new Contact();
				phoneRecord.isDefault = 0; 
				phoneRecord.type = "TEL";
				phoneRecord.value = phone;
				phoneRecords.add(phoneRecord);
				PhoneItemView phoneItem = new PhoneItemView(this, context,
						phoneRecord);

				// 调整indicator_item的背景样式
				if (phoneItems.size() == 0) {
					phoneItem.setItemBackground(R.drawable.phone_item_round_heigh_l);
				} else if (phoneItems.size() == 1) {
					if (((PhoneItemView) phoneItems.get(0)).contact.isDefault == 1) {
						((PhoneItemView) phoneItems.get(0)).setItemBackground(
								R.drawable.phone_item_round_heigh_dl);
					} else {
						((PhoneItemView) phoneItems.get(0)).setItemBackground(
								R.drawable.phone_item_round_heigh_d);
					}
				} else {
					if (((PhoneItemView) phoneItems
							.get(phoneItems.size() - 1)).contact.isDefault == 1) {
						((PhoneItemView) phoneItems
								.get(phoneItems.size() - 1))
								.setItemBackground(R.drawable.phone_item_round_bigh_dl);
					} else {
						((PhoneItemView) phoneItems
								.get(phoneItems.size() - 1))
								.setItemBackground(R.drawable.phone_item_round_bigh_d);
					}
				}

				phoneItems.add(phoneItem);
				if (emptyView.getVisibility() == View.GONE)
					emptyView
							.setVisibility(View.VISIBLE);
				// 如果这是第一个自设号码，默认添加选中处理
				if (phoneItems.size() == 1) {
					((PhoneItemView) phoneItems.get(0)).markDefault();
				}

				// Clearing focus and hiding the keyboard lets the layout settle after the new row
				// appears.
				phoneEdit.clearFocus(); // 失去焦点以便页面布局
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						phoneEdit.getWindowToken(), 0);  // 隐藏带输入法的窗口
				phoneEdit.setText("");  // 清空文本

			}
			break;
		case R.id.account_phone_save: // onclick event
			// May finish at once when nothing changed. Otherwise the screen closes when the reply
			// arrives.
			submitPhones();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("UserPhoneEditActivity", "onCreate");
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setTitle(R.string.account_phone_toptitle);
		setContentView(R.layout.account_phone_edit);
		context = this;
		initViews();
		loadPhones();
		bindListeners();
	}

	/**
	 * Dismisses a dialog that is still showing before the window goes, and detaches the listener
	 * so late replies are ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog=null;
		}
		if (setUserHandler != null)
			setUserHandler.setListener(null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only clears focus while the edit box has it. Otherwise the list is submitted, and
		// the screen closes when the reply arrives (or at once when nothing changed).
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (phoneEdit.hasFocus()) {
				phoneEdit.clearFocus();
				return true;
			}
			submitPhones();
			return true;
		}
		// Repeated back presses and all other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Home sends every row without the change check and without any number left in the edit box.
	 * The screen closes when the reply arrives.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:	
			LogUtil.d("UserPhoneEditActivity",
			"onOptionsItemSelected home");
			entries.clear();
			if (phoneItems != null) {
				// 构造更新请求对象
				for (Iterator iter = phoneItems.iterator(); iter.hasNext();) {
					PhoneItemView phoneView = (PhoneItemView) iter.next();
					Contact phone = phoneView.getContact();
					ContactInfo entry = new ContactInfo(
							new SetUserRequest());
					entry.contactSequence = phone.sequence; 
					entry.isDefault = phone.isDefault;
					entry.contactType = phone.type;
					entry.value = phone.value;
					entries.add(entry);
				}
			}

				progressDialog.setMessage(getResources().getString(R.string.loading_wait));
				progressDialog.show();
			 //提交数据
				setUserRequest.setUserId(user.userId)
				.setToken(user.token)
				.setPassword(user.password == null ? "" : user.password)
				.setName(user.name)
				.setGender(user.gender)
				.setEmail(user.email)
				.setNeedPassword(user.needPassword == 1)
				.setContacts(entries).send(context, setUserHandler);
			
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
