/*
 * Logs a user in by phone number and password, then fetches and stores that user's profile, phones
 * and addresses through three chained requests. onClick copies both fields, validates them and
 * sends the login request. onResponse handles all three handlers' replies by type: the login reply
 * gives the user id and starts the profile request, the profile reply is saved and starts the
 * address request, and the address reply is saved before the app configuration is reloaded and the
 * screen closes. Every request sends the password through PasswordEncoder. The "from_type" extra
 * decides what happens on leaving, and onDestroy detaches this activity from the handlers.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.net.request.impl.GetUserAddressRequest;
import cn.cq.besttone.app.hskp.net.request.impl.GetUserRequest;
import cn.cq.besttone.app.hskp.net.request.impl.LoginRequest;
import cn.cq.besttone.app.hskp.net.response.GetUserAddressResponse;
import cn.cq.besttone.app.hskp.net.BusinessInfo;
import cn.cq.besttone.app.hskp.net.response.LoginResponse;
import cn.cq.besttone.app.hskp.net.response.GetUserResponse;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.GetUserAddressResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.GetUserResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.LoginResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.base.BaseActivity3;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.database.dao.AddressDao;
import cn.cq.besttone.app.hskp.database.dao.PhoneDao;
import cn.cq.besttone.app.hskp.database.dao.UserDao;
import cn.cq.besttone.app.hskp.database.model.AddressModel;
import cn.cq.besttone.app.hskp.database.model.Contact;
import cn.cq.besttone.app.hskp.util.PasswordEncoder;
import cn.cq.besttone.library.core.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登陆
 * 
 * */
public class LoginActivity extends BaseActivity3 implements OnClickListener, ResponseListener{
    private EditText phoneEdit;
    private EditText passwordEdit;
    private View forgotView;
    private View registerView;
    private View loginView;
    /**
     * Both texts are copied from the fields on every click. The follow-up requests in onResponse
     * encode passwordText again, so they use the password as it stood at the last click.
     */
    private String phoneText;
    private String passwordText;
    private Context context;
    /**
     * The dialog cannot be cancelled. It stays up across all three requests with a new message at
     * each step, and is dismissed only on final success or in onError.
     */
    private ProgressDialog progressDialog;
    private LoginRequest loginRequest;
    private LoginResponseHandler loginHandler;
    /**
     * Read from the "from_type" extra, defaulting to 1. A value of 2 opens MainActivity on success
     * or Back, 3 just finishes, and any other value returns result 100 to the caller.
     */
    private int fromType=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.tp_login);
	    super.onCreate(savedInstanceState);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    setContentView(R.layout.login);
	    
	    context = this;
	    fromType = getIntent().getIntExtra("from_type", 1);
	    
	    initViews();
	    bindListeners();
	}
		
	//初始化控件
	private void initViews(){
		phoneEdit = (EditText) findViewById(R.id.phone);
    	passwordEdit = (EditText) findViewById(R.id.password);
    	forgotView = findViewById(R.id.login_forgot);
    	registerView = findViewById(R.id.login_register);
    	loginView = findViewById(R.id.login_ok);
    	
		progressDialog = new ProgressDialog(context);
    	progressDialog.setCancelable(false);
    	
    	// The handlers must exist before bindListeners calls setListener on them, so initViews has
    	// to run first in onCreate.
    	userAddressHandler = new GetUserAddressResponseHandler();
    	loginHandler = new LoginResponseHandler();
    	userInfoHandler = new GetUserResponseHandler();
	}
	
	//验证手机
    public static boolean checkPhone(Context context,String phoneNumber){
        // Accepts exactly 11 digits starting with 13, 15 or 18. For example, "13812345678"
        // matches, while "14712345678" and the 10-digit "1381234567" do not. A failed match shows
        // a toast as well as returning false.
        Pattern pattern = Pattern.compile("^((13)|(15)|(18))\\d{9}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        boolean matched = matcher.matches();
        if (!matched) {
            Toast.makeText(context, R.string.cellphone_number_error, Toast.LENGTH_LONG).show();
        }
        return matched;
    }

    //验证密码
    public static boolean checkPassword(Context context,String password){
        boolean passed = true;
        // Only emptiness is checked, so any non-empty password, even one made only of spaces,
        // passes.
        if (password.length() == 0) {
        	passed = false;
            Toast.makeText(context, R.string.pwd_empty, Toast.LENGTH_LONG).show();
        }
        return passed;
    }
    
    //监听事件
	private void bindListeners(){
		forgotView.setOnClickListener(this);
    	registerView.setOnClickListener(this);
    	loginView.setOnClickListener(this);
    	
    	loginHandler.setListener(this);
    	userAddressHandler.setListener(this);
    	userInfoHandler.setListener(this);
	}
    
    //验证输入
	private boolean validateInput(){
		// The password is checked only when the phone number passes, so a bad input shows at most
		// one toast.
		boolean passed = LoginActivity.checkPhone(this, phoneText);
        if (passed) {
            passed = LoginActivity.checkPassword(this, passwordText);
        }
        return passed;
	}
	
	/*请求回调处理*/
	private GetUserAddressRequest userAddressRequest;
	private GetUserRequest userInfoRequest;
	private GetUserAddressResponseHandler userAddressHandler;
    /**
     * The user id from the login reply. It is sent with both follow-up requests and written onto
     * the saved user.
     */
    private int userId;
    private GetUserResponse userInfoResult;
    private GetUserAddressResponse userAddressResult;
    private GetUserResponseHandler userInfoHandler;
	@Override
	public void onResponse(BaseResponseHandler response) {
		// One callback serves all three handlers, and the handler's type tells which step of the
		// chain has finished. Each step sends the next request, so the order is always login, then
		// user info, then addresses.
		if(response instanceof LoginResponseHandler){
            //登录请求
			progressDialog.setMessage(getResources().getString(R.string.user_info));

	        //设置用户Id
            userId = ((LoginResponseHandler)response).getResponse().userId;
			
            //获取用户信息
            userInfoRequest = new GetUserRequest();
            // The setters chain, and send passes userInfoHandler, so its reply comes back into
            // this same method.
            userInfoRequest.setUserId(userId).setPassword(PasswordEncoder.encode(passwordText)).send(context, userInfoHandler);
            
        } else if(response instanceof GetUserResponseHandler){
            //获取用户信息
			progressDialog.setMessage(getResources().getString(R.string.user_address));
			
        	userInfoResult = ((GetUserResponseHandler)response).getResponse();
        	
        	// The fetched user is given the login id and the encoded password before it is saved,
        	// so the stored record carries both.
        	userInfoResult.user.id = userId;
        	userInfoResult.user.password = PasswordEncoder.encode(passwordText);
        	
            UserDao userDao = new UserDao();
            userDao.save(userInfoResult.user.toModel());
            
            //保存固定电话
            PhoneDao phoneDao = new PhoneDao();
            // When the reply has no phones, or a null phone array, nothing is saved to PhoneDao.
            if (userInfoResult.user.phones != null && userInfoResult.user.phones.length > 0) {
                // Each phone is copied field by field into a new Contact so the whole array can be
                // saved in one saveAll call.
                Contact[] models = new Contact[userInfoResult.user.phones.length];
                
                for (int i = 0; i < userInfoResult.user.phones.length; i++) {
                    models[i] = new Contact();
                    models[i].value = userInfoResult.user.phones[i].value;
                    models[i].name = userInfoResult.user.phones[i].name;
                    models[i].id = userInfoResult.user.phones[i].id;
                    models[i].type = userInfoResult.user.phones[i].type;
                    models[i].isDefault = userInfoResult.user.phones[i].isDefault;
                    models[i].sequence = userInfoResult.user.phones[i].sequence;
                }
                
                phoneDao.saveAll(models);
            }
            
            //获取用户地址
            userAddressRequest = new GetUserAddressRequest();
            userAddressRequest.setUserId(userId).setPassword(PasswordEncoder.encode(passwordText)).send(context, userAddressHandler);
            
		} else if(response instanceof GetUserAddressResponseHandler){
            //获取用户地址
        	userAddressResult = ((GetUserAddressResponseHandler)response).getResponse();
        	
            // With zero addresses the save is skipped, and the flow still goes on to finish the
            // login.
            if (userAddressResult.addresses.length != 0) {
            	AddressModel[] models = new AddressModel[userAddressResult.addresses.length];
                
                for (int i = 0; i < models.length; i++) {
                    models[i] = userAddressResult.addresses[i].toModel();
                }
                
                AddressDao userAddressDao = new AddressDao();
                userAddressDao.saveAll(models);
            }
            
            progressDialog.dismiss();
            Toast.makeText(context, R.string.login_success, Toast.LENGTH_SHORT).show();
        	
        	// These run only after the user, the phones and the addresses have been saved above.
        	BaseApplication.getAppConfig().loadUser();
        	BaseApplication.getAppConfig().loadAddresses();
        	
			BaseApplication.getDataManager().clear();
        	
        	// For example, with fromType 2 MainActivity is opened, with 3 the activity closes
        	// without a result, and with the default 1 it returns result 100.
        	if (fromType == 2) {
                startActivity(new Intent(this, MainActivity.class));
            } else if (fromType != 3) {
            	setResult(100);
            }

            finish();
        }
	}
	
	@Override
	public void onError(BaseResponseHandler response) {
		// Every branch dismisses the dialog. A service-down code or a null error each shows its
		// own toast. Otherwise a toast appears only when the step's reply carries error code
		// 10004, and any other code just closes the dialog.
		BusinessInfo error = response.getError();
		if(error != null && error.code == BaseResponseHandler.TYPE_SERVICE_DOWN ){
			Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
		} else if (response.getError() == null) {
        	Toast.makeText(context, "请求超时，请重试", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else { 
        	//如果有错误的话，则结束掉加载对话框；
        	if(response instanceof LoginResponseHandler){
        		LoginResponse loginError = ((LoginResponseHandler)response).getResponse();
        		LogUtil.d("LoginActivity", "onError:LoginResponseHandler "+loginError.error);
        		if(loginError.error != null && loginError.error.getCode() == 10004){
        			Toast.makeText(context, R.string.login_error_10004, Toast.LENGTH_SHORT).show();
        		}
        		
        	} else if(response instanceof GetUserResponseHandler){
        		GetUserResponse result = ((GetUserResponseHandler)response).getResponse();
        		LogUtil.d("LoginActivity", "onError:GetUserResponseHandler "+result.error);
        		if(result.error != null && result.error.getCode() == 10004){
        			Toast.makeText(context, R.string.login_error_10004, Toast.LENGTH_SHORT).show();
        		}
        		
        	} else if(response instanceof GetUserAddressResponseHandler){
        		GetUserAddressResponse result = ((GetUserAddressResponseHandler)response).getResponse();
        		LogUtil.d("LoginActivity", "onError:GetUserAddressResponseHandler "+result.error);
        		if(result.error != null && result.error.getCode() == 10004){
        			Toast.makeText(context, R.string.login_error_10004, Toast.LENGTH_SHORT).show();
        		}
        		
        	} 
        	progressDialog.dismiss();
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 from either child screen, both started with request code 1, ends this
		// screen just as a successful login does, following the same fromType routing.
		if (resultCode == 20) {
        	
        	if (fromType == 2) {
                startActivity(new Intent(this, MainActivity.class));
            } else if (fromType != 3) {
            	setResult(100);
            }

            finish();
        }
		// The base class is still called for every result, including 20.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// When opened with fromType 2, Back opens MainActivity instead of returning to whatever
		// lies below this screen.
		if (fromType == 2) {
			startActivity(new Intent(this, MainActivity.class));
            finish();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both fields are read on every click, including the forgot and register buttons, which
		// overwrites the texts the login chain relies on.
		phoneText = phoneEdit.getText().toString();
	    passwordText = passwordEdit.getText().toString();
	    
		switch (v.getId()) {
            case R.id.login_forgot:
                 LogUtil.d("LoginActivity", "onclick login_forgot");
                 Intent forgotIntent = new Intent(LoginActivity.this, ForgotActivity.class);
                 // Passes the current phone field so the forgot screen can start with it.
                 forgotIntent.putExtra("phonenumber",phoneEdit.getText().toString());
                 startActivityForResult(forgotIntent, 1);
                 break;
                 
            case R.id.login_register:
                 LogUtil.d("LoginActivity", "onclick login_register");
                 Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                 //缓存用户输入的数据
                 registerIntent.putExtra("phonenumber", phoneText);
                 // Starts with request code 1, the same as the forgot screen, so onActivityResult
                 // handles both alike.
                 registerIntent.putExtra("pwd", passwordText);
                 startActivityForResult(registerIntent, 1);
                 break;
                 
            case R.id.login_ok:
                 LogUtil.d("LoginActivity", "onclick login_ok");
                 
                 // On a failed check the toast from checkPhone or checkPassword is the only
                 // feedback, and no request is sent.
                 if (validateInput()) {
                     //发送登录请求
                	 loginRequest = new LoginRequest();
                     progressDialog.setMessage(getResources().getString(R.string.login_now));
                     progressDialog.show();
                     // The password is encoded before sending, and loginHandler routes the reply
                     // to onResponse or onError.
                     loginRequest.setPhone(phoneText).setPassword(PasswordEncoder.encode(passwordText)).send(context, loginHandler);
                 }
                 break;
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each handler's listener is set to null, so none of them keeps a reference to this
		// destroyed activity.
		if (loginHandler != null) {
        	loginHandler.setListener(null);
        }
        if (userAddressHandler != null) {
        	userAddressHandler.setListener(null);
        }
        if (userInfoHandler != null) {
        	userInfoHandler.setListener(null);
        }
	}
	
}
