/*
 * Walks the user through paying for a membership recharge. onCreate shows the account, recharge
 * and cash-back amounts taken from the "money" extra, selects the first payment option and starts
 * MemberInfoTask with this activity. Once paymentOrder is filled, next builds the signed request
 * parameters and hands them to PaymentVerifyRunnable on a worker thread while a dialog is shown. A
 * RESULT_OK coming back through onActivityResult announces success, broadcasts the user-level
 * action and closes the screen.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.MemberInfo;

import com.velridex.android.base.util.CollectionUtils;

import java.util.Hashtable;

import com.velridex.android.base.util.Md5Util;

public class BecomeVipActivity extends Activity {

    private static final int MSG_QUERY = 0;
    private static final int MSG_FAILED = 2;

    private RadioGroup paymentGroup;
    AlertDialog progressDialog;
    MemberInfo paymentOrder;
    String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_vip);
        initViews();
    }

    final Handler handler = new PaymentHandler(this);

    private void initViews() {
        // The extra must hold at least two comma-separated parts. For "100,20" the recharge shown
        // is 100, the cash back is 20, and amount keeps "100". A missing extra or a single part
        // fails here with an exception.
        String[] moneys = getIntent().getStringExtra("money").split(",");
        amount = moneys[0];
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("成为会员");
        ((TextView) findViewById(R.id.become_vip_aty_account_tv)).setText("我的账号：" + CRApplication.getUserInfo(this).getExtraInfo());
        ((TextView) findViewById(R.id.become_vip_aty_recharge_tv)).setText("充值金额：" + moneys[0]);
        ((TextView) findViewById(R.id.become_vip_aty_cash_back_tv)).setText("返现金额：" + moneys[1]);

        paymentGroup = (RadioGroup) findViewById(R.id.become_vip_aty_payment_rg);
        // The listener is registered before the first button is checked below, so that initial
        // selection already reaches PaymentChangeListener.
        paymentGroup.setOnCheckedChangeListener(new PaymentChangeListener(this));
        ((RadioButton) paymentGroup.getChildAt(0)).setChecked(true);
        loadPaymentInfo();
    }

    public void next(View view) {// 下一步
        // Taps before paymentOrder has been set are ignored, so payment cannot start until
        // something has filled it.
        if (CollectionUtils.isNotEmpty(paymentOrder)) {
            submitPayment();
        }
    }

    private void loadPaymentInfo() {// 加载支付订单信息
        MemberInfoTask memberInfoTask = new MemberInfoTask(this, this, getString(R.string.load));
        memberInfoTask.execute(new String[0]);
    }

    public void doGoBack(View v) {
        finish();
    }

    private void submitPayment() {
        // Hashtable rejects null values, so every getter used below must return a non-null string
        // or the put throws NullPointerException.
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("MERCHANTID", paymentOrder.getMerchantId());
        params.put("SUBMERCHANTID", paymentOrder.getSubMerchantId());
        params.put("MERCHANTPWD", paymentOrder.getMerchantPwd());
        params.put("ORDERSEQ", paymentOrder.getOrderSeq());
        params.put("ORDERAMOUNT", paymentOrder.getOrderAmount());
        params.put("PRODUCTAMOUNT", paymentOrder.getProductAmount());
        params.put("ATTACHAMOUNT", paymentOrder.getAttachAmount());
        params.put("ORDERTIME", paymentOrder.getOrderTime());
        params.put("ORDERVALIDITYTIME", paymentOrder.getOrderValidityTime());
        params.put("PRODUCTDESC", paymentOrder.getProductDesc());
        params.put("CUSTOMERID", paymentOrder.getCustomerId());
        params.put("CURTYPE", paymentOrder.getCurType());
        params.put("BACKMERCHANTURL", paymentOrder.getBackMerchantUrl());
        params.put("ATTACH", paymentOrder.getAttach());
        params.put("PRODUCTID", paymentOrder.getProductId());
        params.put("USERIP", paymentOrder.getUserIp());
        params.put("DIVDETAILS", "");
        params.put("KEY", paymentOrder.getKey());
        params.put("ACCOUNTID", "");
        params.put("ORDERREQTRANSEQ", paymentOrder.getOrderReqTranSeq());
        // Summary：加上KEY=xx计算
        String merchantId = params.get("MERCHANTID");
        String orderseq = params.get("ORDERSEQ");
        String orderrted = params.get("ORDERREQTRANSEQ");
        String ordervalidtime = params.get("ORDERVALIDITYTIME");
        String key = params.get("KEY");
        String orderAmount = params.get("ORDERAMOUNT");
        String submerchantid = params.get("SUBMERCHANTID");
        // The MAC input joins five values in this fixed order, with the ORDERREQTIME slot filled
        // from ORDERVALIDITYTIME. Changing either the order or the values changes the digest.
        String s = "MERCHANTID=" + merchantId + "&ORDERSEQ=" + orderseq + "&ORDERREQTRANSEQ="
                + orderrted + "&ORDERREQTIME=" + ordervalidtime + "&KEY=" + key;
        String mac = "";
        // If hashing throws, the trace is printed and the request still goes out with mac left at
        // its initial value.
        try {
            mac = Md5Util.md5(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("MAC", mac);

        // The dialog is built once and reused on later taps.
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("支付跳转中，请稍候...").create();
        }
        progressDialog.show();
        // The dialog is shown before the thread starts, so it covers the whole verification step.
        PaymentVerifyRunnable verifyRunnable = new PaymentVerifyRunnable(this, params);
        new Thread(verifyRunnable).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted, and only RESULT_OK is acted on; other results leave the
        // screen open.
        if (resultCode == RESULT_OK) {
            Toast.makeText(this, "充值成功！", Toast.LENGTH_LONG).show();
            Intent broadcastIntent = new Intent("yjzyh.broadcast.action.userlevel");
            sendBroadcast(broadcastIntent);
            finish();
        }
    }
}
