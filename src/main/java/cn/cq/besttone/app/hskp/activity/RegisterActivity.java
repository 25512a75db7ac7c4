/*
 * Runs registration as a chain of network requests that all report to this activity. onResponse
 * and onError tell the five handlers apart by identity. The get-code click sends a verification
 * request, and its reply starts the resend countdown and flips to page 1. The register click sends
 * the register request. Each later reply starts the next step: login, user fetch with local save,
 * then address fetch with local save. The non-cancelable progress dialog stays up through the
 * whole chain, and only its message changes between steps. phone, password and userId carry values
 * from one step to the next.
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
import cn.cq.besttone.app.hskp.net.request.impl.GetUserAddressRequest;
import cn.cq.besttone.app.hskp.net.request.impl.GetUserRequest;
import cn.cq.besttone.app.hskp.net.request.impl.GetVerificationRequest;
import cn.cq.besttone.app.hskp.net.request.impl.LoginRequest;
import cn.cq.besttone.app.hskp.net.request.impl.RegisterRequest;
import cn.cq.besttone.app.hskp.net.response.GetUserAddressResponse;
import cn.cq.besttone.app.hskp.net.response.GetUserResponse;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.GetUserAddressResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.GetUserResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.GetVerificationResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.LoginResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.RegisterResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.util.PasswordEncoder;

import java.text.MessageFormat;

/**
 * Registration on a ViewFlipper of two pages: page 0 takes the phone and sends it an SMS code,
 * page 1 takes the code (SmsParseReceiver fills it in) and the password and registers. The new
 * account is then logged in as LoginActivity does (login, user, addresses, stored locally) and the
 * screen finishes with result 20, or opens MainActivity when from_type is 2 (the guide).
 */
public class RegisterActivity extends BaseActionBarActivity implements OnClickListener, ResponseListener {

	private ViewFlipper flipper;
	private EditText etPhone;
	private EditText etVerifyCode;
	private EditText etPassword;
	private EditText etConfirmPassword;
	private TextView tvResend;
	private TextView tvCountdown;
	private ProgressDialog progressDialog;
	private Context context;

	/**
	 * Set only when the get-code button passes checkPhone. Resend and register reuse it, so later
	 * edits to the phone field are not sent.
	 */
	private String phone;
	/**
	 * Kept as typed and encoded again with PasswordEncoder for each request that needs it.
	 */
	private String password;
	/**
	 * 1 by default. 2 means the screen was opened from the guide, which changes where success and
	 * back lead.
	 */
	private int fromType = 1;

	private GetVerificationResponseHandler verificationHandler;
	private RegisterResponseHandler registerHandler;
	private LoginResponseHandler loginHandler;
	private GetUserResponseHandler userHandler;
	private GetUserAddressResponseHandler addressHandler;
	/**
	 * Taken from the login response and used by the user and address requests, and stored on the
	 * saved user.
	 */
	private int userId;

	private final Handler handler = new Handler();
	/**
	 * Seconds left before resend is available again, reset to 120 for each code sent.
	 */
	private int countdown = 120;
	/** Each second: the seconds left while the resend link is off; at 0 the link is on again. */
	private final Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// Worked example: after a code is sent the value is 120, so the first run, one second
			// later, shows 119. The 120th run reaches 0, clears the text, enables resend and stops
			// reposting.
			countdown--;
			boolean counting = countdown > 0;
			tvCountdown.setText(counting ? MessageFormat.format(getString(R.string.recheck_countdown), countdown) : "");
			enableResend(!counting);
			if (counting) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.register_title);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.register);
		context = this;
		// An intent without from_type behaves as 1.
		fromType = getIntent().getIntExtra("from_type", 1);

		flipper = (ViewFlipper) findViewById(R.id.register_flipper);
		etPhone = (EditText) findViewById(R.id.register_phone_et);
		etVerifyCode = (EditText) findViewById(R.id.register_verify_code_et);
		etPassword = (EditText) findViewById(R.id.register_password_et);
		etConfirmPassword = (EditText) findViewById(R.id.register_password_again_et);
		tvResend = (TextView) findViewById(R.id.register_resend);
		tvCountdown = (TextView) findViewById(R.id.register_countdown);
		// Fields are prefilled from the phonenumber and pwd extras. A missing extra leaves the
		// field empty.
		etPhone.setText(getIntent().getStringExtra("phonenumber"));
		etPassword.setText(getIntent().getStringExtra("pwd"));

		findViewById(R.id.btn_get_code).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		tvResend.setOnClickListener(this);

		progressDialog = new ProgressDialog(context);
		// Not cancelable, so the user cannot act mid-chain. Only a verification reply, the final
		// address reply or onError dismisses it.
		progressDialog.setCancelable(false);
		verificationHandler = new GetVerificationResponseHandler();
		registerHandler = new RegisterResponseHandler();
		loginHandler = new LoginResponseHandler();
		userHandler = new GetUserResponseHandler();
		addressHandler = new GetUserAddressResponseHandler();
		// All five handlers report to this activity, and onResponse and onError compare the
		// handler reference to choose the step.
		verificationHandler.setListener(this);
		registerHandler.setListener(this);
		loginHandler.setListener(this);
		userHandler.setListener(this);
		addressHandler.setListener(this);
	}

	/** Fills the code field (SmsParseReceiver, from the SMS the code came in). */
	public void setVerifyCode(String vc) {
		etVerifyCode.setText(vc);
	}

	private void enableResend(boolean enabled) {
		tvResend.setClickable(enabled);
		// Blue while clickable and gray while disabled, so the color shows whether resend works.
		tvResend.setTextColor(getResources().getColor(enabled ? R.color.main_blue : R.color.text_gray));
	}

	private void requestCode() {
		progressDialog.setMessage(getString(R.string.loading_wait));
		progressDialog.show();
		// Always sends the phone stored by the last successful get-code click.
		new GetVerificationRequest().setPhone(phone).send(context, verificationHandler);
	}

	/** The code is not empty and both password entries are filled and equal; else a toast. */
	private boolean validateInput(String code, String confirm) {
		// Checks run in order and only the first failure is toasted. For example, an empty code
		// with mismatched passwords shows only verify_code_notempty.
		int error = 0;
		if (TextUtils.isEmpty(code)) {
			error = R.string.verify_code_notempty;
		} else if (TextUtils.isEmpty(password)) {
			error = R.string.signup_passwd_confirm_err_info;
		} else if (TextUtils.isEmpty(confirm)) {
			error = R.string.signup_passwd_tip;
		} else if (!password.equals(confirm)) {
			error = R.string.signup_passwd_not_match;
		}
		if (error != 0) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		}
		return error == 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			phone = etPhone.getText().toString();
			if (LoginActivity.checkPhone(this, phone)) {
				requestCode();
			}
			break;
		case R.id.register_resend:
			// Resend is disabled at once so repeated taps cannot send several requests. A
			// successful reply keeps it off through the countdown, and an error turns it back on.
			enableResend(false);
			requestCode();
			break;
		case R.id.btn_register:
			String code = etVerifyCode.getText().toString();
			// The password field is stored before validation because validateInput reads the
			// field.
			password = etPassword.getText().toString();
			if (validateInput(code, etConfirmPassword.getText().toString())) {
				progressDialog.setMessage(getString(R.string.register_now));
				progressDialog.show();
				// The password is sent encoded, and the same encoding is used for the login, user
				// and address requests that follow.
				new RegisterRequest().setPhone(phone).setVerifyCode(code)
						.setPassword(PasswordEncoder.encode(password)).send(context, registerHandler);
			}
			break;
		}
	}

	@Override
	public void onResponse(BaseResponseHandler response) {
		if (response == verificationHandler) {
			progressDialog.dismiss();
			countdown = 120;
			// Removing any pending run first keeps a resend from starting a second countdown that
			// would count twice per second.
			handler.removeCallbacks(countdownTask);
			handler.postDelayed(countdownTask, 1000);
			Toast.makeText(context, R.string.signup_verification_hint, Toast.LENGTH_SHORT).show();
			// Only the first code sent flips the page. A resend from page 1 stays there.
			if (flipper.getDisplayedChild() == 0) {
				flipper.showNext();
			}
		} else if (response == registerHandler) {
			// The dialog stays shown and only its message changes as the chain moves to login.
			progressDialog.setMessage(getString(R.string.login_now));
			new LoginRequest().setPhone(phone).setPassword(PasswordEncoder.encode(password)).send(context, loginHandler);
		} else if (response == loginHandler) {
			progressDialog.setMessage(getString(R.string.user_info));
			userId = loginHandler.getResponse().userId;
			new GetUserRequest().setUserId(userId).setPassword(PasswordEncoder.encode(password)).send(context, userHandler);
		} else if (response == userHandler) {
			progressDialog.setMessage(getString(R.string.user_address));
			GetUserResponse userInfo = userHandler.getResponse();
			// The fetched user is completed with the login's id and the encoded password before it
			// is saved to the local database.
			userInfo.user.id = userId;
			userInfo.user.password = PasswordEncoder.encode(password);
			new UserDao().save(userInfo.user.toModel());
			new GetUserAddressRequest().setUserId(userId).setPassword(PasswordEncoder.encode(password)).send(context, addressHandler);
		} else if (response == addressHandler) {
			GetUserAddressResponse result = addressHandler.getResponse();
			// An empty address list skips the save. Otherwise each address is converted to a model
			// and all are saved in one call.
			if (result.addresses.length != 0) {
				AddressModel[] addresses = new AddressModel[result.addresses.length];
				for (int i = 0; i < addresses.length; i++) {
					addresses[i] = result.addresses[i].toModel();
				}
				new AddressDao().saveAll(addresses);
			}
			progressDialog.dismiss();
			Toast.makeText(context, R.string.register_success, Toast.LENGTH_SHORT).show();
			BaseApplication.getInstance().onLoginSuccess();
			// From the guide, success opens MainActivity. Otherwise the caller receives result
			// code 20.
			if (fromType == 2) {
				startActivity(new Intent(this, MainActivity.class));
			} else {
				setResult(20);
			}
			finish();
		}
	}

	@Override
	public void onError(BaseResponseHandler response) {
		progressDialog.dismiss();
		// A service-down error is checked first, then a handler without an error object, and only
		// then the step-specific messages.
		if (response.getError() != null && response.getError().code == BaseResponseHandler.TYPE_SERVICE_DOWN) {
			Toast.makeText(context, R.string.http_unconnected_hint, Toast.LENGTH_SHORT).show();
		} else if (response.getError() == null) {
			Toast.makeText(context, "请求超时，请重试", Toast.LENGTH_SHORT).show();
		} else if (response == verificationHandler) {
			Toast.makeText(context, R.string.login_failed_retrieve_password, Toast.LENGTH_SHORT).show();
		} else if (response == registerHandler) {
			int code = response.getError().code;
			// 21301 shows forget_verify_error, 21303 shows register_registered, and any other code
			// shows register_failed.
			Toast.makeText(context, code == 21301 ? R.string.forget_verify_error
					: code == 21303 ? R.string.register_registered : R.string.register_failed, Toast.LENGTH_SHORT).show();
		} else {
			// registered, but the login after it failed: the user logs in on the login screen
			Toast.makeText(context, R.string.login_failed_automatic, Toast.LENGTH_SHORT).show();
			finish();
		}
		// This runs after the toast, so a failed code request makes resend available at once.
		if (response == verificationHandler) {
			enableResend(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Back from the guide goes on to MainActivity, not back to the guide.
		if (fromType == 2) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending countdown keeps it from touching views after destroy, and the
		// handlers drop their reference to this activity.
		handler.removeCallbacks(countdownTask);
		verificationHandler.setListener(null);
		registerHandler.setListener(null);
		loginHandler.setListener(null);
		userHandler.setListener(null);
		addressHandler.setListener(null);
	}
}
