/*
 * Login screen with a phone field, a code field and two buttons, all handled by one onClick. The
 * code button validates the phone number and starts CaptchaTask; the login button checks that both
 * fields are non-empty and starts LoginTask. Both tasks read phoneEdit, passwordEdit, activity and
 * timer directly, so onCreate and onCreateView must have run first. Callers put new instances into
 * Intent extras, which is why the class is Serializable.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * 登录界面
 */
public class LoginFragment extends Fragment implements View.OnClickListener, Serializable {

    private static final long serialVersionUID = -6466160359055211248L;
    /**
     * Holds the verification code: the empty-field message calls it the code, and LoginTask sends
     * it as the second login argument.
     */
    EditText passwordEdit;
    EditText phoneEdit;
    /**
     * Captured in onCreate; the tasks use it for toasts and storage, and LoginTask calls finish on
     * it.
     */
    Activity activity;
    private Button captchaButton;
    private Button loginButton;
    /**
     * Built in onCreate with a 60000 ms span and 1000 ms ticks, and started by CaptchaTask after a
     * successful send.
     */
    CaptchaTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.timer = new CaptchaTimer(60000L, 1000L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container,  false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 设置级登录界面键的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_captcha_btn:
                // An empty field and a badly formatted one get different messages; only a number
                // that matches the pattern reaches sendCaptcha.
                if (this.phoneEdit.getText().toString().length() > 0) {
                    if (!isValidPhone(this.phoneEdit.getText().toString())) {
                        Toast.makeText(this.activity, "电话号码格式错误，请填入手机号", Toast.LENGTH_LONG).show();
                    } else {
                        sendCaptcha();
                    }
                } else {
                    Toast.makeText(this.activity, "手机号不能为空",
							Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.login_login_btn:
                if (this.phoneEdit.getText().toString().length() > 0 && this.passwordEdit.getText().toString().length() > 0) {
                    login();
                } else {
                    Toast.makeText(this.activity, "手机号或验证码不能为空",
							Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 初始化界面
     * @param rootView 根节点视图
     */
    private void initViews(View rootView) {
        phoneEdit = (EditText) rootView.findViewById(R.id.login_phone_et);
        passwordEdit = (EditText) rootView.findViewById(R.id.login_password_et);
        captchaButton = (Button) rootView.findViewById(R.id.login_captcha_btn);
        loginButton = (Button) rootView.findViewById(R.id.login_login_btn);
        loginButton.setOnClickListener(this);
        captchaButton.setOnClickListener(this);
    }

    /**
     * 执行登录请求
     */ 
    private void login() {
        // The single empty-string parameter is not read by LoginTask.request, which takes its
        // input from the fields instead.
        new LoginTask(this, this.activity, "操作中,请稍后...").execute(new String[] { "" });
    }

    /**
     * 发送验证码请求
     */
    private void sendCaptcha() {
        new CaptchaTask(this, this.activity, "操作中,请稍后...").execute(new String[] { "" });
    }
    
    /**
     * 判断电话号码是否有效
     */
    private boolean isValidPhone(String phone) {
        // matches() needs the whole string to fit one branch. For example, "023-12345678" fits the
        // landline branch, and "13812345678" (1, then 3, then nine digits) fits the mobile branch.
        // "1381234567", with ten digits, fits neither.
        Pattern pattern = Pattern.compile("(^([0-9]{3,4}-)?[0-9]{7,8})|(1[3-9][0-9]{9})$");
        return pattern.matcher(phone).matches();
    }

    /**
     * 验证码发送倒计时
     */
    class CaptchaTimer extends CountDownTimer {

        public CaptchaTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At the end of the 60 seconds the label and clickability are restored.
            captchaButton.setText("发送验证码");
            captchaButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59999 ms left shows "59秒".
            captchaButton.setClickable(false);
            captchaButton.setText(millisUntilFinished / 1000L + "秒");
        }

    }
    
}
