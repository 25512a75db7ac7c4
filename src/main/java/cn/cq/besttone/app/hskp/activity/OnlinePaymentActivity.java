/*
 * Collects and submits payment for a service order in one of four ways: member payment, e-surfing
 * account payment, electronic coupons only, or marking it for offline payment. initView reads
 * either a serialized Order from the "data" extra or a bare deposit and order code, and sets
 * paymentType. With "Y" the amount is fixed at the deposit; with any other type the user types the
 * amount and recipient phones, and the amount is checked against the order's prepay. Accepted
 * coupons collect in couponBatches and couponLayout and are subtracted from the shared deposit
 * field until the coupon-only button appears. The e-surfing path builds a MAC-signed parameter
 * table in redirectToPayment, shows a waiting dialog and hands off to a background runnable;
 * onActivityResult closes the screen on success.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.CouponBatch;
import cn.cq.besttone.app.hskp.model.MemberInfo;
import cn.cq.besttone.app.hskp.model.Order;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.velridex.android.base.util.Md5Util;

/**
 * Listens for clicks on all payment buttons and for changes to the offline-payment checkbox; both
 * listeners are registered in initView.
 */
public class OnlinePaymentActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private CheckBox payCheckBox; // 线下支付勾选框
    private Button vipPayButton; // 会员支付按钮
    private Button eSurfingPayButton; // 天翼帐号支付按钮
    private Button couponsPayButton; // 完全电子券支付按钮
    private Button submitButton; // 线下支付按钮
    private LinearLayout couponLayout; // 电子券布局
    private LinearLayout completeLayout; // 支付内容布局
    private LinearLayout phoneLayout; // 手机号布局
    private EditText phoneEdit; // 手机号编辑框
    private EditText amountEdit; // 支付金额编辑框
    private ImageButton addCouponButton; // 添加电子券按钮
    private Order order; // 订单对象
    private List<CouponBatch> couponBatches = new ArrayList<CouponBatch>(); // 已生效电子券列表
    boolean depositRemains = true;
    final Handler handler = new PayResultHandler(this); // 线上支付界面的Handler
    EditText couponEdit;
    /**
     * Starts as the prepay, or as the "deposit" extra. In non-"Y" mode it is replaced by the typed
     * amount before the first coupon, and each accepted coupon reduces it. onCheckedChanged treats
     * 0 as nothing left to pay.
     */
    int deposit; // 预付款金额
    String orderCode; // 订单号
    /**
     * Always "Y" when no Order extra is given; any other value means the user enters the amount
     * and phones.
     */
    String paymentType; // 支付类型标志（Y/N）
    /**
     * Passed to submitPayment; in non-"Y" mode it is overwritten by the validated typed amount.
     */
    String amount; // 支付金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment);
        initView();
        loadData();
    }

    /**
     * Must run before any listener can fire, because it binds every view field and sets order,
     * deposit, amount, orderCode and paymentType, which the click handlers read.
     */
    private void initView() {
        // 初始化界面控件
        completeLayout = (LinearLayout) findViewById(R.id.online_payment_aty_complete_ll);
        // 手机号布局
        phoneLayout = (LinearLayout) findViewById(R.id.online_payment_aty_phone_ll);
        // 金额输入框
        amountEdit = (EditText) findViewById(R.id.online_payment_aty_amount_edt);
        Intent intent = getIntent();
        // An Order extra means paying for an existing order. Otherwise only the deposit and order
        // code are passed in, and the screen is forced into fixed-amount "Y" mode.
        if (intent.hasExtra("data")) {// 订单支付
            order = (Order) intent.getSerializableExtra("data");
            deposit = order.getPrePay();
            amount = deposit + "";
            orderCode = order.getOrderCode();
            paymentType = order.getPaymentType();
            if ("Y".equals(paymentType)) {
                completeLayout.setVisibility(View.GONE);
            } else { // 自定义支付
                // In non-"Y" mode the content row shows the goods name, then the current time
                // formatted yyyy-MM-dd HH:mm.
                completeLayout.setVisibility(View.VISIBLE);
                TextView item = (TextView) findViewById(R.id.online_payment_aty_content_tv);
                item.setText(Html.fromHtml("<font color='#FF8F02'>"
                        + order.getSgoodsName() + "</font>  "
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm")
                                .format(new Date(System.currentTimeMillis()))));
            }
        } else {
            paymentType = "Y";
            deposit = intent.getIntExtra("deposit", 0);
            amount = deposit + "";
            orderCode = intent.getStringExtra("ordercode");
        }
        TextView textView = (TextView) findViewById(R.id.tv_title); // 设置标题
        textView.setText("线上支付");
        // Only fixed-amount mode shows the amount in the button titles, since in the other mode it
        // isn't known until typed.
        if ("Y".equals(paymentType)) {
            TextView item = (TextView) findViewById(R.id.online_payment_aty_e_surfing_title_tv);
            item.setText(Html
                    .fromHtml("天翼帐号支付 <font color='#FF8F02'>" + deposit
                            + "元</font>"));
            item = (TextView) findViewById(R.id.online_payment_aty_coupons_title_tv);
            item.setText(Html.fromHtml("电子券支付 <font color='#FF8F02'>" + deposit
                    + "元</font>"));
        }
        eSurfingPayButton = (Button) findViewById(R.id.online_payment_e_surfing_pay_btn);
        // 天翼帐号支付按钮
        vipPayButton = (Button) findViewById(R.id.online_payment_aty_vip_pay_btn); // 会员支付按钮
        vipPayButton.setOnClickListener(this);
        couponsPayButton = (Button) findViewById(R.id.online_payment_coupons_pay_btn); // 完全电子券支付按钮
        couponEdit = (EditText) findViewById(R.id.online_payment_aty_edt_et); // 电子券输入框
        couponLayout = (LinearLayout) findViewById(R.id.online_payment_aty_edt_ll); // 电子券采集框布局
        submitButton = (Button) findViewById(R.id.offline_payment_submit_btn); // 设置提交按钮
        payCheckBox = (CheckBox) findViewById(R.id.online_payment_pay_cb); // 线下支付勾选框
        addCouponButton = (ImageButton) findViewById(R.id.online_payment_aty_add_ib); // 添加电子券按钮
        ImageButton addPhoneButton; // 添加手机号
        addPhoneButton = (ImageButton) findViewById(R.id.online_payment_aty_add_phone_ib); // 添加手机号
        addPhoneButton.setOnClickListener(this);
        addCouponButton.setOnClickListener(this);
        eSurfingPayButton.setOnClickListener(this);
        couponsPayButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        payCheckBox.setOnCheckedChangeListener(this);
        phoneEdit = (EditText) findViewById(R.id.online_payment_aty_phone_edt); // 手机号编辑框

    }

    public void doGoBack(View view) { // 设置返回
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.online_payment_aty_add_ib: // 添加电子券
            // In custom-amount mode the typed amount must be present and, while payStatus is 0, at
            // least the prepay; e.g. prepay 50 with 40 typed is rejected.
            if ("N".equals(paymentType)) {
                String amount = amountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(OnlinePaymentActivity.this, "请输入支付金额",
                            Toast.LENGTH_LONG).show();
                    return;
                } else if (order.getPayStatus() == 0
                        && Integer.parseInt(amount) < order.getPrePay()) {
                    Toast.makeText(OnlinePaymentActivity.this,
                            "输入的支付金额必须大于等于预付款，预付款金额为" + order.getPrePay(),
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    this.amount = amount;
                }
                // Before the first coupon, deposit is reset to the typed amount so coupon values
                // are subtracted from what the user means to pay. Once a coupon row exists, later
                // edits to the amount no longer change deposit.
                if (couponLayout.getChildCount() == 0) {
                    deposit = Integer.parseInt(amount);
                }
            }
            TextView valueView = new TextView(OnlinePaymentActivity.this);
            String couponCode = couponEdit.getText().toString();
            if (!"".equals(couponCode) && couponCode != null) {
                // Wrapping both sides in commas matches whole codes only: with codes "12,345," the
                // built string is ",12,345,", which contains ",345," but not ",34,".
                if (("," + getCouponCodes()).contains("," + couponCode + ",")) {
                    Toast.makeText(OnlinePaymentActivity.this, "此电子券已经生效", Toast.LENGTH_SHORT).show();
                    couponEdit.setText(null);
                } else {
                    // The code is checked in VoucherQueryTask, which receives this activity and
                    // the still-empty valueView.
                    addCoupon(couponCode, valueView);
                }
            } else {
                Toast.makeText(OnlinePaymentActivity.this, "请输入电子券号", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.online_payment_coupons_pay_btn: // 电子券支付
            String phones;
            // In custom mode the recipients come from the phone list; a failed collection has
            // already shown a toast, so the case just stops. Otherwise the logged-in user's extra
            // info is used as the phone.
            if ("N".equals(paymentType)) {
                StringBuffer phoneBuffer = new StringBuffer();
                if (!collectPhones(phoneBuffer))
                    break;
                phones = phoneBuffer.toString();
            } else {
                phones = CRApplication.getUserInfo(OnlinePaymentActivity.this).getExtraInfo();
            }
            // Coupon-only payment goes through submitOrder with channel "coupon", the comma-joined
            // codes and pay status 1.
            submitOrder("coupon", getCouponCodes(), 1, phones);
            break;
        case R.id.online_payment_aty_vip_pay_btn: // 会员支付
            String accounts;
            if ("N".equals(paymentType)) {
                StringBuffer accountBuffer = new StringBuffer();
                String amount = amountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(OnlinePaymentActivity.this, "请输入支付金额",
                            Toast.LENGTH_LONG).show();
                    return;
                } else if (order.getPayStatus() == 0
                        && Integer.parseInt(amount) < order.getPrePay()) {
                    Toast.makeText(OnlinePaymentActivity.this,
                            "输入的支付金额必须大于等于预付款，预付款金额为" + order.getPrePay(),
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    this.amount = amount;
                }
                if (!collectPhones(accountBuffer))
                    break;
                accounts = accountBuffer.toString();
            } else {
                accounts = CRApplication.getUserInfo(OnlinePaymentActivity.this).getExtraInfo();
            }
            // Member payment hands order code, amount, payment type and the comma-joined accounts
            // to OrderSubmitSimpleTask.
            submitPayment(orderCode, amount, paymentType, accounts);
            break;
        case R.id.online_payment_e_surfing_pay_btn: // 天翼帐号支付
            String eAccounts;
            if ("N".equals(paymentType)) {
                StringBuffer accountBuffer = new StringBuffer();
                String amount = amountEdit.getText().toString()
                        .trim();
                if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(OnlinePaymentActivity.this, "请输入支付金额",
                            Toast.LENGTH_LONG).show();
                    return;
                } else if (order.getPayStatus() == 0
                        && Integer.parseInt(amount) < order.getPrePay()) {
                    Toast.makeText(OnlinePaymentActivity.this,
                            "输入的支付金额必须大于等于预付款，预付款金额为" + order.getPrePay(),
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    this.amount = amount;
                }
                if (!collectPhones(accountBuffer))
                    break;
                eAccounts = accountBuffer.toString();
            } else {
                eAccounts = CRApplication.getUserInfo(OnlinePaymentActivity.this).getExtraInfo();
            }
            // Same amount and phone checks as member payment, but only the phones are passed on,
            // to PayPrepareTask.
            payByESurfing(eAccounts);
            break;
        case R.id.online_payment_aty_add_phone_ib: // 添加手机号
            TextView phoneView = new TextView(OnlinePaymentActivity.this);
            phoneView.setTextColor(Color.BLACK);
            String phone = phoneEdit.getText().toString();
            if (!"".equals(phone) && phone != null) {
                // Each valid phone becomes a black 20sp TextView in phoneLayout, which
                // collectPhones later reads back as the recipient list. The edit box is cleared so
                // the next number can be typed.
                if (isValidPhone(phone)) {
                    phoneView.setText(phone);
                    phoneView
                            .setTextColor(getResources().getColor(R.color.black));
                    phoneView.setTextSize(20);
                    phoneLayout.addView(phoneView);
                    phoneEdit.setText(null);
                } else {
                    Toast.makeText(OnlinePaymentActivity.this, "手机号输入有误，请重新输入",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(OnlinePaymentActivity.this, "请输入手机号",
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.offline_payment_submit_btn: // 线下支付
            // Offline payment submits with no channel, no coupons, pay status 0 and no phones.
            submitOrder("", "", 0, "");
            break;
        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking offline payment leaves only the submit button. The online pay buttons and
        // coupon adding are made INVISIBLE, so the layout keeps their space.
        if (isChecked) { // 选中
            submitButton.setVisibility(View.VISIBLE);
            vipPayButton.setVisibility(View.INVISIBLE);
            eSurfingPayButton.setVisibility(View.INVISIBLE);
            addCouponButton.setVisibility(View.INVISIBLE);
        } else {
            // With nothing left to pay the box can't be unchecked: it is re-checked, which calls
            // this listener again with true, and a toast explains why.
            if (deposit == 0) {
                payCheckBox.setChecked(true);
                Toast.makeText(OnlinePaymentActivity.this, "预付款为0元,您无需支付",
                        Toast.LENGTH_LONG).show();
            } else {
                submitButton.setVisibility(View.GONE);
                vipPayButton.setVisibility(View.VISIBLE);
                eSurfingPayButton.setVisibility(View.VISIBLE);
                addCouponButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // 批次电子券生效
    boolean addCouponBatch(CouponBatch info, TextView valueView) {
        // Returns true while part of the deposit is still unpaid. E.g. with deposit 100, a 30
        // coupon leaves 70 and keeps coupon-only payment hidden. A further 70 coupon brings it to
        // 0, shows the coupon pay button and disables the amount field.
        boolean remains = false;
        couponLayout.addView(valueView); // 加入电子券布局显示
        couponBatches.add(info); // 加入电子券批次列表
        couponEdit.setText(""); // 加入电子券布局后编辑框置空
        deposit -= info.getAmount(); // 从预付款额中减去电子券金额
        if (deposit > 0) { // 仍有剩余
            couponsPayButton.setVisibility(View.GONE);
            remains = true;
        } else { // 刚好或被减完
            couponsPayButton.setVisibility(View.VISIBLE);
            amountEdit.setEnabled(false);
        }
        return remains;
    }

    // 获取所有电子券券号
    private String getCouponCodes() {
        // Every code is followed by a comma, so the result ends with one ("A,B,") and is empty
        // when no coupon is held. The duplicate check in onClick relies on that trailing comma.
        StringBuffer couponsBuffer = new StringBuffer();
        for (int i = 0; i < couponBatches.size(); i++) {
            couponsBuffer.append(couponBatches.get(i).getCode());
            couponsBuffer.append(",");
        }
        return couponsBuffer.toString();
    }

    // 添加电子券
    private void addCoupon(String code, TextView valueView) {
        new VoucherQueryTask(this, this, "操作中,请稍后...", code, valueView)
                .execute("");
    }

    // 提交订单信息
    private void submitOrder(String payChannel, String coupons, int payStatus,
            String phones) {
        new OrderSubmitTask(this, this, "操作中,请稍后...", payChannel, coupons, payStatus,
                phones).execute("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("single", resultCode + "");
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; on other results the waiting dialog from redirectToPayment
        // stays as it is. On success the result is passed to the caller, the order broadcast is
        // sent and the screen closes.
        if (resultCode == RESULT_OK) {// 返回支付成功消息
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(this, "支付成功！", Toast.LENGTH_LONG).show(); // 提示支付成功
            setResult(Activity.RESULT_OK);
            sendBroadcast(new Intent("yjzyh.broadcast.action.order"));
            finish();
        }
    }

    // 判断输入的日期是否早于当前日期
    boolean isNotAfterToday(String compare) {
        try {
            // Both dates are reduced to the day: the current time is formatted and reparsed to
            // drop its hours, so today compares equal. A parse failure only logs and returns
            // false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date time1 = sdf.parse(compare); // 将输入的日期转化为Date型
            Date time2 = sdf.parse(sdf.format(new Date())); // 当前日期
            switch (time1.compareTo(time2)) { // 与当前时间比较
            case -1: // time1比time2早
                return true;
            case 1:// time1比time2晚
                return false;
            case 0:// 两个日期为同一天
                return true;
            default:
                break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 判断指定日期是否为今天或今天之后的日期
    final boolean isTodayOrLater(String compare) {
        // Uses the same day-level comparison as isNotAfterToday. Returns true for today or later,
        // and false for earlier dates or unparsable text.
        boolean flag = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date time1 = sdf.parse(compare); // 将输入的日期转化为Date型
            Date time2 = sdf.parse(sdf.format(new Date())); // 当前日期
            switch (time1.compareTo(time2)) { // 与当前时间比较
            case -1: // time1比time2早
                flag = false;
                break;
            case 1:// time1比time2晚
                flag = true;
                break;
            case 0:// 两个日期为同一天
                flag = true;
                break;
            default:
                break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    // 是否在服务时间的范围内
    final boolean isWithinServiceHours() {
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        // Hours 8 through 23 are accepted, i.e. from 08:00 until 23:59.
        return hour >= 8 && hour <= 23;
    }

    /**
     * Starts VipBalanceTask right after the views are set up.
     */
    private void loadData() { // 载入数据
        new VipBalanceTask(this, this, getString(R.string.load)).execute();
    }

    private void submitPayment(String orderCode, String amount,
            String paymentType, String phones) {// 提交支付数据
        new OrderSubmitSimpleTask(this, this, getString(R.string.load))
                .execute(orderCode, amount, paymentType, phones);
    }

    private boolean isValidPhone(String phone) {// 验证手机号或固定电话号码
        // matches() needs the whole input to fit one branch. That is either an optional 3–4 digit
        // prefix with a hyphen before 7–8 digits, or 11 digits starting with 1 and then a digit
        // from 3 to 9.
        Pattern p = Pattern.compile("(^([0-9]{3,4}-)?[0-9]{7,8})|"
                + "(1[3-9][0-9]{9})$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    private void payByESurfing(String acceptPhone) {
        new PayPrepareTask(this, this, getString(R.string.load), acceptPhone)
                .execute();// 提交支付请求
    }

    /**
     * Created on the first redirect and reused afterwards; dismissed in onActivityResult on
     * success.
     */
    AlertDialog dialog; // 等待提示对话框

    // 支付参数完成，跳转到支付中心
    void redirectToPayment(MemberInfo data) {
        // Copies the payment parameters from data into the table that PayVerifyRunnable receives;
        // ACCOUNTID is always empty.
        Hashtable<String, String> payHash = new Hashtable<String, String>();
        payHash.put("MERCHANTID", data.getMerchantId());
        payHash.put("SUBMERCHANTID", data.getSubMerchantId());
        payHash.put("MERCHANTPWD", data.getMerchantPwd());
        payHash.put("ORDERSEQ", data.getOrderSeq());
        payHash.put("ORDERAMOUNT", data.getOrderAmount());
        payHash.put("PRODUCTAMOUNT", data.getProductAmount());
        payHash.put("ATTACHAMOUNT", data.getAttachAmount());
        payHash.put("ORDERTIME", data.getOrderTime());
        payHash.put("ORDERVALIDITYTIME", data.getOrderValidityTime());
        payHash.put("PRODUCTDESC", data.getProductDesc());
        payHash.put("CUSTOMERID", data.getCustomerId());
        payHash.put("CURTYPE", data.getCurType());
        payHash.put("BACKMERCHANTURL", data.getBackMerchantUrl());
        payHash.put("ATTACH", data.getAttach());
        payHash.put("PRODUCTID", data.getProductId());
        payHash.put("USERIP", data.getUserIp());
        payHash.put("DIVDETAILS", data.getDivDetails());
        payHash.put("KEY", data.getKey());
        payHash.put("ACCOUNTID", "");
        payHash.put("ORDERREQTRANSEQ", data.getOrderReqTranSeq());

        String arg0 = (String) payHash.get("MERCHANTID");
        String arg1 = (String) payHash.get("ORDERSEQ");
        String arg2 = (String) payHash.get("ORDERREQTRANSEQ");
        String arg3 = (String) payHash.get("ORDERVALIDITYTIME");
        String arg5 = (String) payHash.get("KEY");
        String arg6 = (String) payHash.get("ORDERAMOUNT");
        String arg7 = (String) payHash.get("SUBMERCHANTID");
        // The MAC input joins merchant id, order sequence, request sequence, the order validity
        // time labelled ORDERREQTIME, and the key as name=value pairs with &. Its MD5 goes into
        // the table as MAC.
        String mac = "MERCHANTID=" + arg0 + "&ORDERSEQ=" + arg1
                + "&ORDERREQTRANSEQ=" + arg2 + "&ORDERREQTIME=" + arg3
                + "&KEY=" + arg5;
        String data1 = "";

        // A hashing failure is only logged, and the request goes on with data1 unchanged.
        try {// 对MAC域中的字符串进行MD5加密
            data1 = Md5Util.md5(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        payHash.put("MAC", data1);// 前置MAC校验
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).setTitle("温馨提示")
                    .setMessage("支付跳转中，请稍候...").create();
        }
        dialog.show();
        // Verification runs on a new thread, so this method returns at once with the dialog
        // showing.
        new Thread(new PayVerifyRunnable(this, payHash)).start();
    }

    // 收集所有需要充值的手机号
    public boolean collectPhones(StringBuffer accountBuffer) {
        String text;
        // With listed phones, a valid number still in the edit box comes first, then every listed
        // one, each followed by a comma: box "C" with list A, B gives "C,A,B,". An empty box is
        // skipped, but an invalid one stops everything.
        if (phoneLayout.getChildCount() > 0) { // 有多个手机号
            text = phoneEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                if (isValidPhone(text)) {
                    accountBuffer.append(text);
                    accountBuffer.append(",");
                } else {
                    Toast.makeText(OnlinePaymentActivity.this, "手机号输入有误，请重新输入",
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            for (int i = 0; i < phoneLayout.getChildCount(); i++) {
                TextView phoneView = (TextView) phoneLayout.getChildAt(i);
                accountBuffer.append(phoneView.getText());
                accountBuffer.append(",");
            }
        } else { // 一个手机号
            // With no list, the box alone must hold a valid number, which is appended without a
            // comma. Every false return has shown a toast, and callers stop on false.
            text = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(OnlinePaymentActivity.this, "请输入手机号",
                        Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (isValidPhone(text)) {
                    accountBuffer.append(text);
                } else {
                    Toast.makeText(OnlinePaymentActivity.this, "手机号输入有误，请重新输入",
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }
}
