/*
 * Runs a three-step password reset and then signs the user in with the new password. The account
 * field triggers an account check, which requests an SMS code; the code is then checked, and the
 * new password is submitted. A successful reset starts a chain of callbacks in onResponse: login,
 * fetch the user, save it, fetch the addresses, save them, then finish. Every request reports back
 * through onResponse or onError on this activity, which is registered as the listener of each
 * response handler. The ViewFlipper page and the shared phone, password and verifyCode fields
 * carry the state between steps.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActionBarActivity;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.dao.AddressDao;
import cn.cq.besttone.app.hskp.database.dao.UserDao;
import cn.cq.besttone.app.hskp.database.model.AddressModel;
import cn.cq.besttone.app.hskp.net.request.impl.CheckAccountRequest;
import cn.cq.besttone.app.hskp.net.request.impl.CheckVerifyCodeRequest;
import cn.cq.besttone.app.hskp.net.request.impl.GetUserAddressRequest;
import cn.cq.besttone.app.hskp.net.request.impl.GetUserRequest;
import cn.cq.besttone.app.hskp.net.request.impl.GetVerificationRequest;
import cn.cq.besttone.app.hskp.net.request.impl.LoginRequest;
import cn.cq.besttone.app.hskp.net.request.impl.ResetPwdRequest;
import cn.cq.besttone.app.hskp.net.response.CheckAccountResponse;
import cn.cq.besttone.app.hskp.net.response.CheckVerifyCodeResponse;
import cn.cq.besttone.app.hskp.net.response.GetUserAddressResponse;
import cn.cq.besttone.app.hskp.net.response.GetUserResponse;
import cn.cq.besttone.app.hskp.net.response.LoginResponse;
import cn.cq.besttone.app.hskp.net.response.ResetPwdResponse;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.CheckAccountResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.CheckVerifyCodeResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.GetUserAddressResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.GetUserResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.GetVerificationResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.LoginResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.ResetPwdResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.util.PasswordEncoder;
import cn.cq.besttone.library.core.util.LogUtil;

import java.text.MessageFormat;

public class ForgotActivity extends BaseActionBarActivity implements OnClickListener,
		ResponseListener {

	/**
	 * Moves from child 0 to 1 once a code is sent and from 1 to 2 once the code checks out; the
	 * error paths step back with showPrevious.
	 */
	private ViewFlipper flipper;
	private Button btnCheckAccount;
	private Button btnSendCode;
	private Button btnReset;
	TextView tvResend;
	TextView tvCountdown;
	private Button btnBackA;
	private Button btnBackB;
	private Button btnBackC;

	private EditText etAccount;
	private EditText etPassword;
	private EditText etConfirmPassword;
	private EditText etVerifyCode;

	private Context context;

	/**
	 * Starts from the intent extras, but the account field overwrites phone and the reset fields
	 * overwrite password before those values are sent.
	 */
	private String phone;
	private String password;
	private String confirmPassword;
	private String verifyCode;
	/**
	 * Taken from the login response, then used for the user and address requests and written into
	 * the saved user.
	 */
	private int userId;
	private ProgressDialog progressDialog;

	private CheckAccountRequest checkAccountRequest;
	private CheckAccountResponseHandler checkAccountHandler;
	private GetVerificationResponseHandler getVerificationHandler;
	private GetVerificationRequest getVerificationRequest;
	private ResetPwdRequest resetPasswordRequest;
	private ResetPwdResponseHandler resetPasswordHandler;
	private LoginRequest loginRequest;
	private LoginResponseHandler loginHandler;
	private GetUserResponseHandler getUserHandler;
	private GetUserRequest getUserRequest;
	private GetUserResponse userInfo;
	private GetUserAddressRequest getAddressRequest;
	private GetUserAddressResponseHandler getAddressHandler;
	private GetUserAddressResponse addressResult;

	Handler handler;
	Runnable countdownTask;
	/**
	 * Reset to 120 on every verification response, just before countdownTask is posted with a 1000
	 * ms delay.
	 */
	int countdown = 120;
	private CheckVerifyCodeRequest verifyCodeRequest;
	private CheckVerifyCodeResponseHandler verifyCodeHandler;

	/**
	 * Reads the "phonenumber" and "pwd" extras; either can be null if the caller did not set it.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phonenumber");
		password = intent.getStringExtra("pwd");
	}

	/**
	 * Builds a new request on every call, so a resend does not reuse the earlier request object.
	 */
	private void requestVerificationCode(String phone) {
		getVerificationRequest = new GetVerificationRequest();
		getVerificationRequest.setPhone(phone).send(context, getVerificationHandler);
	}

	/**
	 * Needs initViews to have run first, since the views and response handlers it wires are
	 * created there.
	 */
	private void setListeners() {
		btnCheckAccount.setOnClickListener(this);
		btnSendCode.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		tvResend.setOnClickListener(this);
		btnBackA.setOnClickListener(this);
		btnBackB.setOnClickListener(this);
		btnBackC.setOnClickListener(this);

		getVerificationHandler.setListener(this);
		resetPasswordHandler.setListener(this);
		loginHandler.setListener(this);
		getUserHandler.setListener(this);
		getAddressHandler.setListener(this);
		checkAccountHandler.setListener(this);
		verifyCodeHandler.setListener(this);
	}

	private void initViews() {
		flipper = ((ViewFlipper) findViewById(R.id.forgot_flipper));
		btnCheckAccount = ((Button) findViewById(R.id.btn_check_account));
		btnSendCode = ((Button) findViewById(R.id.btn_get_verify_code));
		btnReset = ((Button) findViewById(R.id.btn_reset));
		tvResend = (TextView) findViewById(R.id.tv_resend);
		tvCountdown = (TextView) findViewById(R.id.checkout_countdown);

		etAccount = ((EditText) findViewById(R.id.forgot_account_et));
		etPassword = ((EditText) findViewById(R.id.forgot_password_et));
		etConfirmPassword = ((EditText) findViewById(R.id.forgot_password_again_et));
		etVerifyCode = ((EditText) findViewById(R.id.forgot_verify_code_et));
		btnBackA = (Button) findViewById(R.id.btn_back1);
		btnBackB = (Button) findViewById(R.id.btn_back2);
		btnBackC = (Button) findViewById(R.id.btn_back3);
		// The dialog cannot be cancelled, so every success and error path must dismiss it itself.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		getVerificationHandler = new GetVerificationResponseHandler();
		resetPasswordHandler = new ResetPwdResponseHandler();
		loginHandler = new LoginResponseHandler();
		getUserHandler = new GetUserResponseHandler();
		getAddressHandler = new GetUserAddressResponseHandler();
		checkAccountHandler = new CheckAccountResponseHandler();
		verifyCodeHandler = new CheckVerifyCodeResponseHandler();
		// Fills the number 120 into the recheck_countdown pattern, matching the initial value of
		// countdown.
		tvCountdown.setText(MessageFormat.format(getResources().getString(
				R.string.recheck_countdown), 120));
		handler = new Handler();
		countdownTask = new CountdownTask(this);
	}

	/**
	 * Checks the fields in order: empty password, then empty confirmation, then equality, moving
	 * focus to the field at fault. For example, "abc" against "abd" shows the mismatch toast,
	 * focuses the confirmation field and returns false.
	 */
	private boolean validateResetInput() {
		boolean valid = false;
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.signup_passwd_confirm_err_info, Toast.LENGTH_SHORT)
					.show();
			etPassword.requestFocus();
		} else if (TextUtils.isEmpty(confirmPassword)) {
			Toast.makeText(this, R.string.signup_passwd_tip, Toast.LENGTH_SHORT).show();
			etConfirmPassword.requestFocus();
		} else {
			valid = password.equals(confirmPassword);
			if (!valid) {
				Toast.makeText(this, R.string.signup_passwd_not_match, Toast.LENGTH_SHORT)
						.show();
				etConfirmPassword.requestFocus();
			}
		}
		return valid;
	}

	/**
	 * Only checks that the code is not empty; the server decides whether it is correct.
	 */
	private boolean validateVerifyCode() {
		boolean valid = false;
		if (TextUtils.isEmpty(verifyCode)) {
			Toast.makeText(this, R.string.verify_code_notempty, Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onResponse(final BaseResponseHandler response) {
		if (response instanceof GetVerificationResponseHandler) {
			LogUtil.d("ForgotActivity", "onResponse GetVerificationResponseHandler");
			// Restarts the countdown whether or not the server accepted the send request.
			countdown = 120;
			handler.removeCallbacks(countdownTask);
			handler.postDelayed(countdownTask, 1000);
			if (!((GetVerificationResponseHandler) response).getResponse().success) {
				Toast.makeText(context, R.string.forget_still_not_registered,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.signup_verification_hint, Toast.LENGTH_SHORT)
						.show();
				// The guard keeps a resend made from a later page from moving the flipper forward.
				if (flipper.getDisplayedChild() == 0) {
					flipper.showNext();
				}
			}
			progressDialog.dismiss();
		} else if (response instanceof ResetPwdResponseHandler) {
			LogUtil.d("ForgotActivity", "onResponse ResetPwdResponseHandler");

			if (!((ResetPwdResponseHandler) response).getResponse().success) {
				Toast.makeText(context, R.string.mod_pwd_failed, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			} else {
				// Keeps the dialog open and changes only its message while the automatic login
				// runs.
				progressDialog.setMessage(getResources().getString(
						R.string.forget_loging_on));
				loginRequest = new LoginRequest();
				// Logs in with the new password, passed through PasswordEncoder.encode.
				loginRequest.setPhone(phone).setPassword(PasswordEncoder.encode(password))
						.send(context, loginHandler);
			}
		} else if (response instanceof LoginResponseHandler) {
			LogUtil.d("ForgotActivity", "onResponse LoginResponseHandler");

			progressDialog.setMessage(getResources().getString(
					R.string.forget_obtain_userinfo));
			// The id is stored on the activity because the user and address requests that follow
			// need it.
			userId = ((LoginResponseHandler) response).getResponse().userId;
			getUserRequest = new GetUserRequest();
			getUserRequest.setUserId(userId).setPassword(PasswordEncoder.encode(password))
					.send(context, getUserHandler);
		} else if (response instanceof GetUserResponseHandler) {
			LogUtil.d("ForgotActivity", "onResponse GetUserResponseHandler");

			progressDialog.setMessage(getResources().getString(
					R.string.forget_obtain_location_info));
			userInfo = ((GetUserResponseHandler) response).getResponse();
			// Puts the login's id and the encoded new password onto the fetched user before it is
			// saved through UserDao.
			userInfo.user.id = userId;
			userInfo.user.password = PasswordEncoder.encode(password);
			new UserDao().save(userInfo.user.toModel());
			getAddressRequest = new GetUserAddressRequest();
			getAddressRequest.setUserId(userId).setPassword(PasswordEncoder.encode(password))
					.send(context, getAddressHandler);
		} else if (response instanceof GetUserAddressResponseHandler) {
			LogUtil.d("ForgotActivity", "onResponse GetUserAddressResponseHandler");

			addressResult = ((GetUserAddressResponseHandler) response).getResponse();
			// Skips saving when the list is empty; for example, three addresses become three
			// models stored in one saveAll call.
			if (addressResult.addresses.length != 0) {
				AddressModel[] addresses = new AddressModel[addressResult.addresses.length];
				for (int i = 0; i < addresses.length; i++) {
					addresses[i] = addressResult.addresses[i].toModel();
				}
				new AddressDao().saveAll(addresses);
			}
			progressDialog.dismiss();
			Toast.makeText(context, R.string.forget_login_success, Toast.LENGTH_SHORT).show();
			// Marks the session as logged in, then returns result code 20 to the caller and
			// closes.
			BaseApplication.getInstance().onLoginSuccess();
			setResult(20);
			finish();
		} else if (response instanceof CheckAccountResponseHandler) {
			// account status: 1 registered, 2 disabled, 0 and 3 not registered
			switch (((CheckAccountResponse) response.getResponse()).status) {
			case 0:
			case 3:
				Toast.makeText(context, "该账未注册，请重新确认账号或重新注册。", Toast.LENGTH_LONG)
						.show();
				progressDialog.dismiss();
				break;
			// Leaves the dialog showing; the verification response that follows dismisses it.
			case 1:
				requestVerificationCode(phone);
				break;
			case 2:
				Toast.makeText(context, "该账号已经停用，请您拨打555-0100联系我们。",
						Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				break;
			default:
				Toast.makeText(context, "出现未知错误，请您重试。", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				break;
			}
		} else if (response instanceof CheckVerifyCodeResponseHandler) {
			if (((CheckVerifyCodeResponse) response.getResponse()).success) {
				// Only advances from page 1, so a repeated success cannot skip past the reset
				// page.
				if (flipper.getDisplayedChild() == 1) {
					flipper.showNext();
				}
			} else {
				Toast.makeText(context, "验证码错误，请您重试。", Toast.LENGTH_LONG).show();
			}
			progressDialog.dismiss();
		}
	}

	public void setVerifyCode(String vc) {
		etVerifyCode.setText(vc);
	}

	@Override
	public void onError(BaseResponseHandler response) {
		// A service-down error code or a missing response body each give a general toast. Only a
		// response that carries a body reaches the per-request handling below.
		if (response.getError() != null
				&& response.getError().code == BaseResponseHandler.TYPE_SERVICE_DOWN) {
			Toast.makeText(context, R.string.http_unconnected_hint, Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		} else if (response.getResponse() == null) {
			Toast.makeText(context, "请求超时，请重试", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		} else {
			// Makes the resend link clickable again, undoing what the tv_resend click did.
			if (response instanceof GetVerificationResponseHandler) {
				LogUtil.d("ForgotActivity", "onError GetVerificationResponseHandler");
				tvResend.setClickable(true);
				tvResend.setTextColor(getResources().getColor(
						R.color.main_blue));
				if (!((GetVerificationResponseHandler) response).getResponse().success) {
					Toast.makeText(context,
							R.string.login_failed_retrieve_password, Toast.LENGTH_SHORT).show();
				}
			} else if (response instanceof ResetPwdResponseHandler) {
				ResetPwdResponse resetError = (ResetPwdResponse) response.getResponse();
				switch (resetError.error.getCode()) {
				// For this code the flipper goes back one page, to the code entry page.
				case 21301:
					flipper.showPrevious();
					Toast.makeText(context, R.string.forget_verify_error, Toast.LENGTH_SHORT)
							.show();
					break;
				// For this code the flipper goes back two pages, to the account entry page.
				case 21302:
					flipper.showPrevious();
					flipper.showPrevious();
					Toast.makeText(context, R.string.forget_unregister, Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					Toast.makeText(context, R.string.forget_reset_password_fail,
							Toast.LENGTH_SHORT).show();
					break;
				}
				String message = resetError.error.getMessage() == null ? ""
						: resetError.error.getMessage();
				LogUtil.d("ForgotActivity", "onError ResetPwdResponseHandler " + message);
			} else if (response instanceof LoginResponseHandler) {
				LoginResponse loginError = (LoginResponse) response
						.getResponse();
				loginError.error.getCode();
				// Login failed after a successful reset, so the flipper returns two pages and the
				// user must continue by hand.
				flipper.showPrevious();
				flipper.showPrevious();
				Toast.makeText(context, R.string.login_failed_automatic, Toast.LENGTH_SHORT)
						.show();
				String message = loginError.error.getMessage() == null ? ""
						: loginError.error.getMessage();
				LogUtil.d("ForgotActivity", "onError LoginResponseHandler " + message);
			} else if (response instanceof GetUserResponseHandler) {
				GetUserResponse userInfoResult = (GetUserResponse) response
						.getResponse();
				flipper.showPrevious();
				flipper.showPrevious();
				Toast.makeText(context, R.string.login_failed_automatic, Toast.LENGTH_SHORT)
						.show();
				String message = userInfoResult.error.getMessage() == null ? ""
						: userInfoResult.error.getMessage();
				LogUtil.d("ForgotActivity", "onError GetUserResponseHandler " + message);
			} else if (response instanceof GetUserAddressResponseHandler) {
				GetUserAddressResponse addressResult = (GetUserAddressResponse) response
						.getResponse();
				addressResult.error.getCode();
				Toast.makeText(context, R.string.get_address_failed, Toast.LENGTH_SHORT)
						.show();
				String message = addressResult.error.getMessage() == null ? ""
						: addressResult.error.getMessage();
				LogUtil.d("ForgotActivity", "onError GetUserAddressResponseHandler "
						+ message);
			}else if (response instanceof CheckAccountResponseHandler) {
				Toast.makeText(context, "出错了，请您重试", Toast.LENGTH_LONG).show();
			}else if (response instanceof CheckVerifyCodeResponseHandler) {
				Toast.makeText(context, "验证码校验失败，请您重试！", Toast.LENGTH_LONG).show();
			}
			// Guarded because some branches above may already have dismissed the dialog.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each button stores its field's text into the shared fields first, because later requests
		// and callbacks read them from there.
		switch (v.getId()) {
		case R.id.btn_check_account:
			phone = etAccount.getText().toString();
			// Validates the number through LoginActivity's shared check before any network call.
			if (LoginActivity.checkPhone(this, phone)) {
				if (checkAccountRequest == null) {
					checkAccountRequest = new CheckAccountRequest();
				}
				progressDialog.setMessage("请稍后...");
				progressDialog.show();
				checkAccountRequest.setPhone(phone).send(context, checkAccountHandler);
			}
			break;
		// Despite its id, this button checks the code already received rather than requesting a
		// new one.
		case R.id.btn_get_verify_code:
			verifyCode = etVerifyCode.getText().toString();
			if (validateVerifyCode()) {
				if (verifyCodeRequest == null) {
					verifyCodeRequest = new CheckVerifyCodeRequest();
				}
				progressDialog.setMessage("请稍后...");
				progressDialog.show();
				verifyCodeRequest.setPhone(phone).setVerifyCode(verifyCode)
						.send(context, verifyCodeHandler);
			}
			break;
		case R.id.btn_reset:
			password = etPassword.getText().toString();
			confirmPassword = etConfirmPassword.getText().toString();
			if (validateResetInput()) {
				progressDialog.setMessage(getResources().getString(
						R.string.forget_proc_reset));
				progressDialog.show();
				// Sends the verifyCode saved at the previous step, so the reset depends on that
				// step having run.
				resetPasswordRequest = new ResetPwdRequest();
				resetPasswordRequest.setPhone(phone).setPassword(PasswordEncoder.encode(password))
						.setVerifyCode(verifyCode)
						.send(context, resetPasswordHandler);
			}
			break;
		case R.id.tv_resend:
			// Disables the link until onError re-enables it, so repeated taps do not queue several
			// sends.
			if (LoginActivity.checkPhone(this, phone)) {
				tvResend.setClickable(false);
				tvResend.setTextColor(getResources().getColor(
						R.color.text_gray));
				requestVerificationCode(phone);
			}
			break;
		case R.id.btn_back1:
		case R.id.btn_back2:
		case R.id.btn_back3:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.forget_find_password_hint);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.forgot);
		context = this;
		readIntentExtras();
		initViews();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getVerificationHandler != null) {
			getVerificationHandler.setListener(null);
		}
		if (resetPasswordHandler != null) {
			resetPasswordHandler.setListener(null);
		}
		if (loginHandler != null) {
			loginHandler.setListener(null);
		}
		if (getUserHandler != null) {
			getUserHandler.setListener(null);
		}
		if (getAddressHandler != null) {
			getAddressHandler.setListener(null);
		}
		if (checkAccountHandler != null) {
			checkAccountHandler.setListener(null);
		}
		if (verifyCodeHandler != null) {
			verifyCodeHandler.setListener(null);
		}
	}
}
