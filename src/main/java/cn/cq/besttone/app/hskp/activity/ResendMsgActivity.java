/*
 * Collects phone numbers and passes them, with the order code from the "data" extra, to
 * ResendMsgTask to resend the order's message. The add button checks the number typed and moves it
 * into a list of TextViews. The confirm button builds a comma-joined string from the typed number
 * and that list. Any break inside a check leaves the switch before resendMessage runs, so an
 * invalid number sends nothing.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.Order;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：重发短信
 */
public class ResendMsgActivity extends Activity implements View.OnClickListener {
	private EditText phoneEdit;
	private Button confirmButton;
	private Button cancelButton;
	private LinearLayout phoneListLayout;
	private Order orderData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resend_message);
		this.initViews();
	}

	/**
	 * 功能：初始化变量
	 */
	private void initViews() {
		TextView title = (TextView) this.findViewById(R.id.tv_title);
		title.setText("我的订单");
		this.orderData = (Order) this.getIntent().getSerializableExtra("data");
		this.phoneEdit = (EditText) this
				.findViewById(R.id.resend_msg_aty_phone_edt);
		this.findViewById(R.id.resend_msg_aty_add_ib).setOnClickListener(this);
		this.confirmButton = (Button) this
				.findViewById(R.id.resend_msg_aty_confirm_btn);
		this.confirmButton.setOnClickListener(this);
		this.cancelButton = (Button) this
				.findViewById(R.id.resend_msg_aty_cancel_btn);
		this.cancelButton.setOnClickListener(this);
		this.phoneListLayout = (LinearLayout) this
				.findViewById(R.id.resend_msg_aty_add_ll);
	}

	public void doGoBack(View view) {
		this.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 确定
		case R.id.resend_msg_aty_confirm_btn:
			StringBuffer sb = new StringBuffer();

			// When numbers are already listed, the edit box is optional, but if it holds text that
			// text must be valid. Each number is followed by a comma, so listed "13800000000" with
			// an empty box sends "13800000000,".
			if (this.phoneListLayout.getChildCount() > 0) {

				String phone = this.phoneEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(phone)) {
					if (this.isValidPhone(phone)) {
						sb.append(phone);
						sb.append(",");
					} else {
						Toast.makeText(ResendMsgActivity.this, "手机号输入有误，请重新输入",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				for (int i = 0; i < this.phoneListLayout.getChildCount(); i++) {
					TextView tv = (TextView) this.phoneListLayout.getChildAt(i);
					sb.append(tv.getText());
					sb.append(",");
				}
			} else {
				// When no number is listed, the typed number is required and is sent alone, with
				// no trailing comma.
				String phone = this.phoneEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(phone)) {
					if (this.isValidPhone(phone)) {
						sb.append(phone);
					} else {
						Toast.makeText(ResendMsgActivity.this, "手机号输入有误，请重新输入",
								Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					Toast.makeText(ResendMsgActivity.this, "请输入手机号",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}

			this.resendMessage(orderData.getOrderCode(), sb.toString());
			break;
		// 取消
		case R.id.resend_msg_aty_cancel_btn:
			this.finish();
			break;
		// 添加电话号码
		case R.id.resend_msg_aty_add_ib:
			TextView textView = new TextView(this);
			textView.setTextColor(Color.BLACK);
			String phone = this.phoneEdit.getText().toString();
			// Unlike the confirm path, this path does not trim, so a number with surrounding
			// spaces fails validation here.
			if ("".equals(phone) || phone == null) {
				Toast.makeText(ResendMsgActivity.this, "请输入手机号",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (this.isValidPhone(phone)) {
				textView.setText(phone);
				// The confirm button is shown after a successful add and hidden after a failed
				// one.
				confirmButton.setVisibility(View.VISIBLE);
				this.phoneListLayout.addView(textView);
				textView.setTextColor(getResources().getColor(R.color.black));
				textView.setTextSize(20);
				// Clearing the box after adding means confirm then sends only the listed numbers,
				// unless more is typed.
				this.phoneEdit.setText(null);
			} else {
				Toast.makeText(ResendMsgActivity.this, "手机号输入有误，请重新输入",
						Toast.LENGTH_SHORT).show();
				confirmButton.setVisibility(View.GONE);
				break;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 功能：重发短信
	 * @param orderCode
	 * @param phones
	 */
	private void resendMessage(String orderCode, String phones) {
		new ResendMsgTask(this, this, this.getString(R.string.load)).execute(
				orderCode, phones);
	}

	private boolean isValidPhone(String phone) {
		Pattern pattern = Pattern
				.compile("(^([0-9]{3,4}-)?[0-9]{7,8})|(1[3-9][0-9]{9})$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

}
