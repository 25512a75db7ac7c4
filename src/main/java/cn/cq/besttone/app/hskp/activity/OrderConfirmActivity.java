/*
 * Confirms and submits a service order. onCreate reads the industry, business, promotion and entry
 * type from the launching intent, fills the views, and preloads the last saved phone and address.
 * Taps open sub-screens for business choice, extension details, phone and address, and
 * onActivityResult copies their replies into shared fields such as industryCode, businessCode,
 * orderExList, leaveComments and area. Submit builds an OrderRequest from those fields and the
 * views, and sends it through a ConfirmCallback presenter. The reply returns to onResponse or
 * onError, which re-enable submit; on success every activity except MainActivity is finished and
 * the order tab is refreshed.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.TabManager;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.base.City;
import cn.cq.besttone.app.hskp.base.ClientType;
import cn.cq.besttone.app.hskp.base.Industry;
import cn.cq.besttone.app.hskp.database.dao.AddressDao;
import cn.cq.besttone.app.hskp.database.dao.IndustryDao;
import cn.cq.besttone.app.hskp.database.dao.PhoneDao;
import cn.cq.besttone.app.hskp.database.model.AddressModel;
import cn.cq.besttone.app.hskp.database.model.Contact;
import cn.cq.besttone.app.hskp.database.model.UserInfo;
import cn.cq.besttone.app.hskp.fragment.OrderFragment;
import cn.cq.besttone.app.hskp.net.BusinessInfo;
import cn.cq.besttone.app.hskp.net.request.impl.OrderRequest;
import cn.cq.besttone.app.hskp.net.response.BaseResponse;
import cn.cq.besttone.app.hskp.net.response.OrderResponse;
import cn.cq.besttone.app.hskp.net.response.Promotion;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.ConfirmCallback;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.util.DateUtil;
import cn.cq.besttone.library.core.helper.ActivityHeapHelper;
import cn.cq.besttone.library.core.util.LogUtil;

import com.actionbarsherlock.view.MenuItem;

/**
 * 确认下单
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    private static final String TAG = "OrderConfirmActivity";

    private View businessSelectLayout;

    private View btnSubmit;
    private View btnCancel;

    private View addressLayout;
    private View phoneLayout;

    TextView tvBusinessName;
    private TextView tvIndustryName;
    private TextView tvPhone;
    private TextView tvAddress;

    private RadioGroup radioGroupOptions;

    /**
     * Free-text remarks, empty until an extension screen returns some; passed back into that
     * screen when it reopens and sent with the order.
     */
    private String leaveComments = "";

    /**
     * Created in onCreate with this activity as its listener, and given to OrderRequest.send so
     * replies reach onResponse/onError; its listener is cleared in onDestroy.
     */
    private ConfirmCallback presenter;

    private UserInfo user;

    private AddressDao addressDao;
    private PhoneDao phoneDao;
    private IndustryDao industryDao;

    /**
     * Taken from the intent for ordinary industries, from the business picker's result, or looked
     * up through IndustryDao when still empty after onCreate.
     */
    String industryName;// 行业名称
    String businessName;
    /**
     * Defaults to 0 when the intent has no businessCode; sent to the picker as the current
     * selection and set on every order request.
     */
    int businessCode;
    /**
     * Read in onCreate but put on the request only when fromType is 2.
     */
    private int mPromotionId;

    String industryCode;

    /**
     * Rebuilt from scratch on every submit that passes validation.
     */
    private OrderRequest orderRequest;

    /**
     * Filled from the latest saved address, from the address screen's result, or with
     * City.Chongqing.code when no saved address exists; an empty value is replaced by that default
     * again at submit.
     */
    private String area;// 区域code

    @Override
    protected void initActionBar() {
        // The up button enabled here is handled as the home item in onOptionsItemSelected, which
        // finishes the screen.
        super.initActionBar();
        actionBar.setTitle(R.string.title_activity_orderconfirm);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResponse(BaseResponseHandler result) {
        // Only OrderResponse replies are handled; any other response type is ignored.
        BaseResponse resp = result.getResponse();

        if (resp instanceof OrderResponse) {
            setSupportProgressBarIndeterminateVisibility(false);

            // The schedule and refuse-time notices are shown for every order reply, whether or not
            // an order id came back.
            if (DateUtil.isScheduleTime()) {
                Toast.makeText(this, R.string.schedule_tip, Toast.LENGTH_LONG).show();
            } else if (DateUtil.isRefuseTime()) {
                Toast.makeText(this, R.string.service_refuse_category, Toast.LENGTH_LONG).show();
            }
            // Submit was disabled when the request was sent; re-enabling it here lets the user
            // retry.
            btnSubmit.setEnabled(true);

            OrderResponse orderResp = (OrderResponse) resp;

            // An order counts as placed only when orderId is non-empty; otherwise the screen stays
            // open with submit enabled.
            if (!TextUtils.isEmpty(orderResp.orderId)) {

                if (!TextUtils.isEmpty(orderResp.message)) {
                    Toast.makeText(context, orderResp.message, Toast.LENGTH_SHORT).show();
                }

                // 关闭除主界面外的所有界面
                MainActivity mainActivity = null;
                // Walks the activity heap by index, keeping a reference to MainActivity and
                // calling finish on every other entry, which includes this activity.
                ActivityHeapHelper activityHeapHelper = ActivityHeapHelper.getDefault();
                for (int i = 0; i < activityHeapHelper.getCount(); ++i) {
                    Activity activity = activityHeapHelper.get(i);

                    if (activity instanceof MainActivity)
                        mainActivity = (MainActivity) activity;
                    else
                        activity.finish();
                }

                // 切换到订单页
                mainActivity.selectTab("order");
                // Reaches the order list through MainActivity's ViewPager adapter, taking the
                // fragment at position 1, and resets it to page 0 before refreshing so the new
                // order is loaded from the first page.
                ViewPager pager = (ViewPager) mainActivity.findViewById(R.id.pager);
                TabManager mgr = (TabManager) pager.getAdapter();
                OrderFragment orderFragment = (OrderFragment) mgr.getItem(1);
                orderFragment.setPageIndex(0);
                // 重新刷新界面
                orderFragment.refresh();
            }
        }
    }

    @Override
    public void onError(BaseResponseHandler result) {
        // Undoes the disabled button and progress indicator set in onClick for any failed request.
        btnSubmit.setEnabled(true);
        setSupportProgressBarIndeterminateVisibility(false);

        if (result.getResponse() instanceof OrderResponse) {
            OrderResponse orderResp = (OrderResponse) result.getResponse();
            String msg = null;
            BusinessInfo info = orderResp.error;
            // Codes 99990 and 99991 show fixed local strings; any other code shows the message
            // carried in the response's error info.
            switch (info.getCode()) {
                case 99990:
                    msg = getString(R.string.business_refuse_set);
                    break;
                case 99991:
                    msg = getString(R.string.business_refuse_idle);
                    break;
                default:
                    msg = info.getMessage();
                    break;
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 1 unless the intent's key_from_type says otherwise; 2 makes the business row open the
     * promotion detail screen and adds the promotion id to the order.
     */
    private int fromType = 1;

    // 订单扩展信息
    private Intent orderExIntent = null;

    /**
     * Replaces the industry name with a two-button radio group and sets hasOptions, so business
     * choice, extension details and submit are blocked until a button is checked. The listener
     * gets the first button to tell which option is picked. For a type other than 1 or 2 the group
     * is still shown empty and hasOptions stays false.
     */
    private void showIndustryOptions(int type) {

        tvIndustryName.setVisibility(View.GONE);
        radioGroupOptions.setVisibility(View.VISIBLE);

        switch (type) {
            case 1:
                hasOptions = true;
                // NOTE 电脑维修服务显示
                RadioButton btnComputer = new RadioButton(context);
                btnComputer.setText(Industry.Computer.title);

                RadioButton btnElectronic = new RadioButton(context);
                btnElectronic.setText(Industry.Electronic.title);
                radioGroupOptions.addView(btnComputer);
                radioGroupOptions.addView(btnElectronic);

                radioGroupOptions
                        .setOnCheckedChangeListener(new ComputerOptionListener(OrderConfirmActivity.this, btnComputer));

                break;
            case 2:
                hasOptions = true;
                // NOTE保姆选择
                RadioButton btnMaid = new RadioButton(context);
                btnMaid.setText(Industry.Maid.title);

                RadioButton btnMonthNurse = new RadioButton(context);
                btnMonthNurse.setText(Industry.MonthNurse.title);
                radioGroupOptions.addView(btnMaid);
                radioGroupOptions.addView(btnMonthNurse);

                radioGroupOptions
                        .setOnCheckedChangeListener(new MaidOptionListener(OrderConfirmActivity.this, btnMaid));
                break;
            default:
                LogUtil.e(TAG, "unknow industry ex type");
        }
    }

    private Context context = null;
    /**
     * Set only by showIndustryOptions; when true, a radio group with no checked button (-1) stops
     * three of the click actions with a toast.
     */
    private boolean hasOptions = false;

    /**
     * Extension data string returned by the detail screens under key_order_ex_list; stays null
     * until one returns, and is sent as-is with the order.
     */
    private String orderExList = null;

    /**
     * Must run after setContentView; registers this activity as the click handler for every row
     * and button that onClick switches on.
     */
    private void findViews() {
        btnCancel = findViewById(R.id.btn_cancel);
        tvBusinessName = (TextView) findViewById(R.id.tv_business_name);
        businessSelectLayout = findViewById(R.id.business_select_layout);
        tvIndustryName = (TextView) findViewById(R.id.tv_industry_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        phoneLayout = findViewById(R.id.phone_set_layout);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        addressLayout = findViewById(R.id.address_set_layout);
        findViewById(R.id.order_ex_layout).setOnClickListener(this);
        btnSubmit = findViewById(R.id.btn_submit);
        radioGroupOptions = (RadioGroup) findViewById(R.id.radio_options);

        addressLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        businessSelectLayout.setOnClickListener(this);
    }

    /**
     * 加载用户设置过的联系方式信息
     */
    private void loadSavedContact() {
        // The phone falls back to the account's mobile number when no contact has been saved; the
        // address falls back to empty text plus the default area, which makes submit ask for an
        // address.
        Contact phone = phoneDao.getLatest();
        if (phone == null) {
            tvPhone.setText(user.mobile);
        } else {
            tvPhone.setText(phone.value);
        }

        AddressModel address = addressDao.getLatest();
        if (address != null && !TextUtils.isEmpty(address.address)) {
            tvAddress.setText(address.address);
            this.area = address.areaCode;
        } else {
            tvAddress.setText("");
            this.area = City.Chongqing.code;
        }
    }

    private void showSelectOptionToast() {
        Toast.makeText(context, R.string.shopping_select_option_alert, Toast.LENGTH_LONG).show();

    }

    /**
     * Maps industryCode to a detail screen and a request code from 1 to 8, which onActivityResult
     * treats as one group; for example "0116" opens OrderExLockActivity with request code 8. Codes
     * not in the chain leave targetActivityClz null and nothing opens.
     */
    private void startOrderExActivity() {
        // 1. 开始订单扩展信息页面
        Class<?> targetActivityClz = null;
        int requestCode = 0;
        // 电脑维修
        if ("0207".equals(industryCode)) {
            targetActivityClz = OrderExComputerRepairActivity.class;
            requestCode = 1;
            // 2. 保姆
        } else if ("0103".equals(industryCode)) {
            targetActivityClz = OrderExMaidActivity.class;
            requestCode = 2;
            // 3. 月嫂育婴
        } else if ("0118".equals(industryCode)) {
            targetActivityClz = OrderExMonthNurseActivity.class;
            requestCode = 3;
            // 4. 小时工
        } else if ("0111".equals(industryCode)) {
            targetActivityClz = OrderExHourlyWorkerActivity.class;
            requestCode = 4;
            // 5. 家电维修
        } else if ("0202".equals(industryCode)) {
            targetActivityClz = OrderExElectronicalRepairActivity.class;
            requestCode = 5;
            // 6.搬家
        } else if ("0105".equals(industryCode)) {
            targetActivityClz = OrderExMoveHouseActivity.class;
            requestCode = 6;
            // 7. 日常保洁
        } else if ("0113".equals(industryCode)) {
            targetActivityClz = OrderExMonthlyCleaningActivity.class;
            requestCode = 7;
        } else if ("0116".equals(industryCode)) {
            targetActivityClz = OrderExLockActivity.class;
            requestCode = 8;
        }
        // Other industries have no extension screen.
        if (targetActivityClz == null) {
            return;
        }

        orderExIntent = new Intent(context, targetActivityClz);
        // A previous extension list goes back to the screen only when non-empty, so it can show
        // earlier input; comments and industry name are always sent.
        if (!TextUtils.isEmpty(orderExList)) {
            orderExIntent.putExtra("key_order_ex_list", orderExList);
        }
        orderExIntent.putExtra("key_order_ex_leavecomments", leaveComments);
        orderExIntent.putExtra("key_industry_name", this.industryName);

        startActivityForResult(orderExIntent, requestCode);
    }

    /**
     * Taken from the launching intent and passed on unchanged to PromotionDetailActivity when
     * fromType is 2.
     */
    private Promotion promotion = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two kinds of reply: those keyed by request code under RESULT_OK, then those
        // keyed only by result code in the second switch.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            LogUtil.d(TAG, String.format("requstCode:%s", requestCode));
            // Request codes 1 to 8 come from startOrderExActivity and all store the returned list;
            // 100 and 101 come from the business picker.
            switch (requestCode) {
                case 1:
                    // 电脑维修
                case 2:
                    // 保姆
                case 3:
                    // 月嫂育婴
                case 4:
                    // 小时工
                case 5:
                    // 家电维修
                case 6:
                    // 搬家
                case 7:
                    // 日常保洁
                case 8:
                    // 锁
                    orderExList = data.getStringExtra("key_order_ex_list");
                    LogUtil.d(TAG, this.orderExList);
                    break;
                case 100:
                case 101:
                    // The picker can change the industry as well as the business, so both codes
                    // and names are replaced and shown.
                    businessCode = data.getIntExtra("businessCode", 0);
                    businessName = data.getStringExtra("businessName");
                    industryCode = data.getStringExtra("industryCode");
                    industryName = data.getStringExtra("industryName");

                    tvBusinessName.setText(businessName);
                    tvIndustryName.setText(industryName);
                    // Returning here skips the leave-comments read and the result-code switch for
                    // picker replies.
                    return;
                default:
                    break;
            }

            // Comments are replaced only when the extra is present, so a reply without it keeps
            // earlier remarks.
            if (data.hasExtra("key_order_ex_leavecomments")) {
                leaveComments = data.getStringExtra("key_order_ex_leavecomments");
            }
        } else if (resultCode == RESULT_OK) {
            businessCode = 0;
            businessName = "";
            tvBusinessName.setText(R.string.business_select_btn_any);

            industryCode = getIntent().getStringExtra("industryCode");
            industryName = getIntent().getStringExtra("industryName");

            tvIndustryName.setText(industryName);
        }
        // The address and phone screens are launched with request codes 103 and 104 but read here
        // by result code: 200 carries address and area, 300 carries phone. Any other result code
        // returns without change.
        switch (resultCode) {
            case 200:
                String address = data.getStringExtra("address");
                String area = data.getStringExtra("area");

                // An empty area blanks both the address text and the area, so submit then stops
                // with the set-address toast; with area "500100" the address text is shown and
                // area becomes "500100".
                this.tvAddress.setText(TextUtils.isEmpty(area) ? "" : address);
                this.area = TextUtils.isEmpty(area) ? "" : area;

                break;
            case 300:
                String phone = data.getStringExtra("phone");
                // A missing phone leaves the field empty, which submit rejects with the set-phone
                // toast.
                this.tvPhone.setText(phone == null ? "" : phone);
                break;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the presenter so later replies are not delivered to it; the
        // check covers an onCreate that returned before the presenter was made.
        if (this.presenter != null)
            this.presenter.setListener(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // 返回
                finish();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public void onClick(View view) {
        // Business choice, extension details and submit all share the same guard: with hasOptions
        // set and nothing checked, only the select-option toast is shown.
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.business_select_layout:
                if (hasOptions && radioGroupOptions.getCheckedRadioButtonId() == -1) {
                    showSelectOptionToast();
                } else {
                    // In the promotion flow the business row only shows promotion details and
                    // expects no result.
                    if (fromType == 2) {
                        // 进入如何参与
                        Intent howToJoin = new Intent(this, PromotionDetailActivity.class);
                        howToJoin.putExtra("intent_key_promotion", promotion);
                        startActivity(howToJoin);
                    } else {
                        // Opens the area business filter for the current industry, preselecting
                        // the current business code; its reply is read under request code 100 in
                        // onActivityResult.
                        Intent intent = new Intent(OrderConfirmActivity.this, BusinessFilterByAreaActivity.class);
                        intent.putExtra("IndustryCode", this.industryCode);
                        intent.putExtra("IndustryName", this.industryName);
                        intent.putExtra("BusinessDisplayMode", 0);
                        intent.putExtra("BusinessCodeSelected", this.businessCode);
                        // 下单使用请求码100
                        intent.putExtra("orderStr", 1);
                        startActivityForResult(intent, 100);
                    }
                }
                break;
            case R.id.order_ex_layout:
                if (hasOptions && radioGroupOptions.getCheckedRadioButtonId() == -1) {
                    showSelectOptionToast();
                } else {
                    startOrderExActivity();
                }
                break;
            case R.id.phone_set_layout:
                Intent phoneSetIntent = new Intent(this, OrderConfirmPhoneSetActivity.class);
                // The current phone and address texts are passed in trimmed so the edit screens
                // start from them.
                phoneSetIntent.putExtra("phone", tvPhone.getText().toString().trim());
                startActivityForResult(phoneSetIntent, 104);
                break;
            case R.id.address_set_layout:
                Intent intent = new Intent(this, OrderConfirmAddressSetActivity.class);
                intent.putExtra("address", tvAddress
                        .getText().toString().trim());
                startActivityForResult(intent, 103);
                break;
            case R.id.btn_submit:
                if (hasOptions && radioGroupOptions.getCheckedRadioButtonId() == -1) {
                    showSelectOptionToast();
                } else {

                    // Phone is checked before address, so with both empty only the phone toast
                    // appears.
                    if (TextUtils.isEmpty(tvPhone.getText().toString())) {
                        Toast.makeText(this, getString(R.string.business_set_phone), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (TextUtils.isEmpty(tvAddress.getText().toString())) {
                        Toast.makeText(this, getString(R.string.business_set_address), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 下单
                    orderRequest = new OrderRequest();
                    orderRequest.setUser(user.userId);
                    orderRequest.setUser(user.account);

                    orderRequest.setClientType(ClientType.ANDROID_CLIENT.code);

                    // 未设置地区时默认重庆
                    if (TextUtils.isEmpty(this.area)) {
                        orderRequest.setArea(City.Chongqing.code);
                    } else {
                        orderRequest.setArea(this.area);
                    }

                    orderRequest.setAddress(tvAddress.getText().toString());
                    orderRequest.setPhone(tvPhone.getText().toString());
                    orderRequest.setBusinessCode(businessCode);
                    orderRequest.setIndustryCode(industryCode);
                    orderRequest.setLeaveComments(leaveComments);
                    // The promotion id is added only for the promotion flow; otherwise the request
                    // carries none.
                    if (fromType == 2) {
                        orderRequest.setPromotionId(mPromotionId);
                    }
                    // May be null when no extension screen has returned a list.
                    orderRequest.setOrderExList(orderExList);

                    // The reply arrives through presenter as onResponse or onError.
                    orderRequest.send(this, this.presenter);

                    // Disabled only after send is called, and re-enabled in onResponse or onError,
                    // which blocks a second submit while one is pending.
                    btnSubmit.setEnabled(false);
                    setSupportProgressBarIndeterminateVisibility(true);
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The indeterminate progress feature must be requested before setContentView; it is used
        // as the busy indicator during submit.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_orderconfirm);
        setSupportProgressBarIndeterminateVisibility(false);
        context = this;

        user = BaseApplication.getAppConfig().getUserManager().getUserInfo();
        // Without user info the method stops here, before views are bound, DAOs and presenter are
        // created, or contact data is loaded.
        if (user == null)
            return;

        this.addressDao = new AddressDao();
        this.phoneDao = new PhoneDao();
        this.industryDao = new IndustryDao();

        this.presenter = new ConfirmCallback();
        this.presenter.setListener(this);

        Intent intent = getIntent();

        // Entry type defaults to 1; promotion id and promotion object are read in every case but
        // used only when it is 2.
        this.fromType = intent.getIntExtra("key_from_type", 1);

        // NOTE 如何参与
        this.mPromotionId = intent.getIntExtra("key_promotion_id", 0);
        this.promotion = (Promotion) intent.getSerializableExtra("key_promotion");

        this.businessCode = intent.getIntExtra("businessCode", 0);
        LogUtil.d(TAG, String.format("mFromType:%s", this.fromType));

        this.industryCode = intent.getStringExtra("industryCode");

        findViews();

        // 1. 电脑维修服务显示
        if (Industry.FixEX.code.equals(this.industryCode)) {
            showIndustryOptions(1);
            // 2. 保姆选择
        } else if (Industry.MaidEX.code.equals(this.industryCode)) {
            showIndustryOptions(2);
        } else {
            this.industryName = intent.getStringExtra("industryName");

            this.mPromotionId = intent.getIntExtra("key_promotion_id", 0);
        }
        this.businessName = intent.getStringExtra("businessName");

        // Any path that left the name empty, such as an intent without industryName, resolves it
        // from industryCode through the DAO.
        if (TextUtils.isEmpty(this.industryName))
            this.industryName = this.industryDao.getIndustryName(new String[] { this.industryCode });

        // An empty business name shows the "any business" label instead, matching businessCode 0.
        if (!TextUtils.isEmpty(businessName)) {
            tvBusinessName.setText(businessName);
        } else {
            if (TextUtils.isEmpty(businessName)) {
                tvBusinessName.setText(getString(R.string.business_select_btn_any));
            } else {
                tvBusinessName.setText(businessName);
            }
        }
        tvIndustryName.setText(this.industryName);

        // Runs last because it needs the DAOs, the user and the views set up above.
        loadSavedContact();
    }

}
