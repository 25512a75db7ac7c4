/*
 * Shows one service order: its details, a step bar for its status, and the buttons that status
 * allows, and lets the user review, rate, cancel or re-order it. onCreate reads an optional
 * serialized "order" and an optional "guid_key" extra, then sends a ConfirmRequest with the
 * logged-in user's account and token. Every reply comes back through onResponse or onError, which
 * branch on the response's type. An OrderResponse re-renders the page through updateView. At
 * status 6 updateView also sends a detail request, and the evaluation it brings back is what the
 * read-only review dialog shows. The dialog widgets are re-inflated on every open. Back navigation
 * picks a result code by comparing the first and latest status.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.TabManager;
import cn.cq.besttone.app.hskp.net.BusinessInfo;
import cn.cq.besttone.app.hskp.api.stats.agent.StatisticsAgent;
import cn.cq.besttone.app.hskp.net.request.impl.BusinessRequest3;
import cn.cq.besttone.app.hskp.net.request.impl.ConfirmRequest;
import cn.cq.besttone.app.hskp.net.request.impl.EvaluateRequest;
import cn.cq.besttone.app.hskp.net.request.impl.OrderRequest;
import cn.cq.besttone.app.hskp.net.response.BaseResponse;
import cn.cq.besttone.app.hskp.net.response.BusinessContact;
import cn.cq.besttone.app.hskp.net.response.BusinessDetail;
import cn.cq.besttone.app.hskp.net.response.ErrorResponse;
import cn.cq.besttone.app.hskp.net.response.EvaluateResponse;
import cn.cq.besttone.app.hskp.net.response.EvaluationInfo;
import cn.cq.besttone.app.hskp.net.response.FailResponse;
import cn.cq.besttone.app.hskp.net.response.OrderResponse;
import cn.cq.besttone.app.hskp.net.response.handler.CancelCallback;
import cn.cq.besttone.app.hskp.net.response.handler.ConfirmCallback;
import cn.cq.besttone.app.hskp.net.response.handler.DetailCallback;
import cn.cq.besttone.app.hskp.net.response.handler.EvaluateCallback;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.base.ContactType;
import cn.cq.besttone.app.hskp.database.dao.IndustryDao;
import cn.cq.besttone.app.hskp.database.model.UserInfo;
import cn.cq.besttone.app.hskp.fragment.OrderFragment;
import cn.cq.besttone.app.hskp.util.DateUtil;
import cn.cq.besttone.app.hskp.util.IndustryMap;
import cn.cq.besttone.app.hskp.util.PhoneUtil;
import cn.cq.besttone.library.core.helper.ActivityHeapHelper;
import cn.cq.besttone.library.core.util.LogUtil;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderActivity extends BaseActivity
		implements View.OnClickListener, ResponseListener {
	private static final String TAG = "OrderActivity";
	/**
	 * Result codes for the calling screen. getBackResult yields REFRESH_LIST or REFRESH_DETAIL,
	 * and onBackPressed sends REFRESH_LIST on as RESULT_FINISH. A successful evaluation sets
	 * REFRESH_LIST directly.
	 */
	private static final int RESULT_REFRESH_LIST = 1;
	private static final int RESULT_REFRESH_DETAIL = 2;
	private static final int RESULT_FINISH = 3;
	private View orderButton;
	private View cancelButton;
	private View reviewButton;
	private View rateButton;
	private View actionLayout;
	private EditText commentEdit;
	private RadioButton radioGood;
	private RadioButton radioNormal;
	private RadioButton radioBad;
	private EvaluateCallback evaluateCallback;
	private EvaluateRequest evaluateRequest;
	OrderRequest orderRequest;
	private AlertDialog evaluateDialog;
	private View evaluateSubmit;
	private View evaluateCancel;
	ProgressDialog progressDialog;
	private DetailCallback detailCallback;
	private BusinessRequest3 businessRequest;
	private AlertDialog.Builder callDialogBuilder;
	private IndustryDao industryDao;
	// 2 when the activity was opened with an order guid
	private int entryMode = -1;
	/**
	 * Set only from the "order" extra in onCreate, so it stays 0 when the screen is opened by guid
	 * alone. currentStatus is overwritten by every OrderResponse, and getBackResult compares the
	 * two.
	 */
	private int initialStatus;
	private int currentStatus;
	/**
	 * Replaced by each OrderResponse. The business-row, review and submit handlers in onClick read
	 * it without a null check, so they rely on it having been set by the extra or by a reply.
	 */
	OrderResponse orderResponse;
	private TextView createTimeView;
	private TextView updateTimeView;
	private TextView actionText;
	private ConfirmRequest confirmRequest;
	private ConfirmCallback confirmCallback;
	TextView contactPhoneView;
	private TextView addressView;
	private TextView businessNameView;
	private View businessLayout;
	private View businessArrow;
	private View phoneLayout;
	private TextView remarkView;
	private TextView industryNameView;
	private RatingBar serviceRatingBar;
	private RatingBar speedRatingBar;
	private TextView step1View;
	private TextView step2View;
	private TextView step3View;
	private TextView step4View;
	private TextView step5View;
	private View dialogActionView;
	private View dialogInfoLayout;
	CancelCallback cancelCallback;
	private RadioGroup radioGroup;

	/**
	 * Null until an ErrorResponse carrying an evaluation arrives. At status 6 the review dialog
	 * needs it, and the order_callphone handler waits for it.
	 */
	private EvaluationInfo evaluationInfo;

	/**
	 * Turns a response's error into toast text. Codes 99990 and 99991 map to local strings, and
	 * any other code shows the server's own message; for example, code 99991 gives order_changed.
	 * The caller must pass a response whose error is set.
	 */
	private String errorMessage(BaseResponse e) {
		String message;
		switch (e.error.getCode()) {
		case 99990:
			message = getString(R.string.order_not_existed);
			break;
		case 99991:
			message = getString(R.string.order_changed);
			break;
		default:
			message = e.error.getMessage();
			break;
		}
		return message;
	}

	/**
	 * Renders the details first, then the action row, then the button visibility. Statuses 3 and
	 * any other non-6 status get the same treatment: the row shows the confirm text with no arrow
	 * and no click listener. Once that listener is removed, later renders do not restore it. If
	 * there is no order, the screen closes.
	 */
	private void updateView(OrderResponse orderResponse) {
		if(orderResponse == null){
			LogUtil.e(TAG, "updateView orderResponse is null ");
			finish();
		} else {
			updateOrderInfo(orderResponse);

			if (isConfirmable(orderResponse.status)) {
				actionText.setText(getString(R.string.confirm_order));
				actionLayout.findViewById(R.id.order_confirm_arrow).setVisibility(View.GONE);
				actionLayout.setOnClickListener(null);
			} else if (isEvaluable(orderResponse.status) && BaseApplication.getAppConfig().isLoggedIn()) {
				businessRequest.setGuid(orderResponse.guid);

				// The status 6 detail request needs a logged-in user; without one onCreate leaves.
				UserInfo loginUser = BaseApplication.getAppConfig()
						.getUserManager()
						.getUserInfo();

				businessRequest.setUserId(loginUser.account);
				businessRequest.setToken(loginUser.token);
				businessRequest.send(OrderActivity.this, detailCallback);
			} else {
				actionText.setText(getString(R.string.confirm_order));
				actionLayout.findViewById(R.id.order_confirm_arrow).setVisibility(View.GONE);
				actionLayout.setOnClickListener(null);
			}

			updateViews(orderResponse.status);
		}
	}

	/**
	 * Fills the dialog widgets from a stored evaluation. It must run after the dialog has been
	 * inflated in onClick, because those fields point at the dialog's views, and evaluationInfo
	 * must not be null.
	 */
	private void updateEvaluation(EvaluationInfo evaluationInfo) {
		checkRating(evaluationInfo.level);
		serviceRatingBar.setRating(evaluationInfo.serviceLevel);
		speedRatingBar.setRating(evaluationInfo.speedLevel);
		setComment(evaluationInfo.comment);
	}

	/**
	 * Collects the values of TEL and TEL_CELL contacts in list order; other contact types are
	 * ignored. For example, a TEL "123", an email and a TEL_CELL "456" become "123<br/>456", which
	 * Html.fromHtml shows as two lines. A null contact list, or one with no phone entries, shows
	 * the empty string resource.
	 */
	private void updateContacts(BusinessDetail detail) {
		if (detail.contacts == null) {
			contactPhoneView.setText(getString(R.string.empty));
		} else {
			List<String> tellList = new ArrayList<>();
			for (BusinessContact contact : detail.contacts) {
				if (ContactType.TEL.name()
						.equals(contact.type)) {
					tellList.add(contact.value);
				} else if (ContactType.TEL_CELL.name()
						.equals(contact.type)) {
					tellList.add(contact.value);
				}
			}
			if (tellList.size() == 0) {
				contactPhoneView.setText(getString(R.string.empty));
			} else {
				contactPhoneView.setText(Html.fromHtml(TextUtils.join("<br/>", tellList.toArray())));
			}
		}
	}

	private void setComment(String comment) {
		commentEdit.setText(comment);
	}

	/**
	 * Only status 6 counts; it is the status whose evaluation is fetched and shown read-only.
	 */
	private boolean isEvaluable(int status) {
		boolean result = false;

		switch (status) {
		case 6:
			result = true;
			break;
		}

		return result;
	}

	/**
	 * The fixed business takes priority over the assigned business. When the order has neither,
	 * the business row loses its arrow and click listener, so the detail screen cannot be opened
	 * without a business code. The creation time is shown with date and time, the update time with
	 * date only.
	 */
	private void updateOrderInfo(OrderResponse orderResponse) {
		createTimeView.setText(DateUtil.formatDateTime(orderResponse.createTime));
		updateTimeView.setText(DateUtil.formatDate(orderResponse.updateTime));

		String industryName = industryDao.getIndustryName(new String[]{orderResponse.industryCode});

		industryNameView.setText(industryName);

		remarkView.setText(orderResponse.demand);
		addressView.setText(orderResponse.address);

		if (orderResponse.fixedBusiness != null) {
			businessNameView.setText(orderResponse.fixedBusiness.name);

			updateContacts(orderResponse.fixedBusiness);
		} else if (orderResponse.business != null) {
			businessNameView.setText(orderResponse.business.name);

			updateContacts(orderResponse.business);
		} else {
			businessNameView.setText(getString(R.string.empty));
			contactPhoneView.setText(getString(R.string.empty));

			businessArrow.setVisibility(View.GONE);
			businessLayout.setOnClickListener(null);
		}

		updateStatus(orderResponse.status);
	}

	/**
	 * Only status 3 counts as confirmable.
	 */
	private boolean isConfirmable(int status) {
		boolean result = false;

		switch (status) {
		case 3:
			result = true;
			break;
		}

		return result;
	}

	/**
	 * Must run after setContentView and before bindListeners or any render. The evaluation widgets
	 * (radios, rating bars, comment box) are not found here; they are taken from the dialog layout
	 * each time it is inflated in onClick.
	 */
	private void findViews() {
		createTimeView = (TextView) findViewById(R.id.order_create_time);
		updateTimeView = (TextView) findViewById(R.id.order_update_time);
		businessLayout = findViewById(R.id.order_business_layout);
		businessNameView = (TextView) findViewById(R.id.order_business_name);
		businessArrow = findViewById(R.id.order_business_arrow);
		contactPhoneView = (TextView) findViewById(R.id.order_phone);
		phoneLayout = findViewById(R.id.order_phone_layout);
		addressView = (TextView) findViewById(R.id.order_address);
		remarkView = (TextView) findViewById(R.id.order_demand);
		industryNameView = (TextView) findViewById(R.id.order_industry_name);
		step1View = (TextView) findViewById(R.id.step1);
		step2View = (TextView) findViewById(R.id.step2);
		step3View = (TextView) findViewById(R.id.step3);
		step4View = (TextView) findViewById(R.id.step4);
		step5View = (TextView) findViewById(R.id.step5);

		actionLayout = findViewById(R.id.order_callphone);
		actionText = (TextView) findViewById(R.id.btn_txt);
		orderButton = findViewById(R.id.btn_order);
		cancelButton = findViewById(R.id.btn_cancel);
		rateButton = findViewById(R.id.btn_rate);
		reviewButton = findViewById(R.id.btn_review);
	}

	/**
	 * Covers statuses 0 to 7; any other value leaves the step bar as it was.
	 */
	private void updateStatus(int status) {
		LogUtil.d(TAG, String.format("updateOrderStatus:%s", status));
		switch (status) {
		case 0:
			showStatus0Steps();
			break;
		case 1:
			showStatus1Steps();
			break;
		case 2:
			showStatus2Steps();
			break;
		case 3:
			showStatus3Steps();
			break;
		case 4:
			showStatus4Steps();
			break;
		case 5:
			showStatus5Steps();
			break;
		case 6:
			showStatus6Steps();
			break;
		case 7:
			showStatus7Steps();
			break;
		}
	}

	/**
	 * The review button and the dialog's submit and cancel views are not bound here. The dialog
	 * views get this listener when the dialog is inflated.
	 */
	private void bindListeners() {
		businessLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
	}

	/**
	 * Maps a stored level to a radio button: below 3 is bad, exactly 3 is normal, above 3 is good.
	 * This mirrors the submit mapping of 5, 3 and 1, so a stored 5 checks good and a stored 1
	 * checks bad.
	 */
	private void checkRating(int rating) {
		if (rating < 3) {
			radioBad.setChecked(true);
		} else if (rating == 3) {
			radioNormal.setChecked(true);
		} else if (rating > 3) {
			radioGood.setChecked(true);
		}
	}

	/**
	 * One filled step; the middle steps and the final step use the hollow drawables and the second
	 * color.
	 */
	private void showStatus1Steps() {
		step1View.setBackgroundResource(R.drawable.hint_step1_full);
		step1View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step2View.setBackgroundResource(R.drawable.hint_step2);
		step2View.setTextColor(getResources().getColor(R.color.order_status_step2));
		step3View.setBackgroundResource(R.drawable.hint_step2);
		step3View.setTextColor(getResources().getColor(R.color.order_status_step2));
		step4View.setBackgroundResource(R.drawable.hint_step2);
		step4View.setTextColor(getResources().getColor(R.color.order_status_step2));
		step5View.setBackgroundResource(R.drawable.hint_step5);
		step5View.setTextColor(getResources().getColor(R.color.order_status_step2));
	}

	/**
	 * The order matters. updateConfirmView and updateRateView run after updateReviewView and set
	 * the review button again for statuses 6 and 7, with the same result.
	 */
	private void updateViews(int status) {
		updateReviewView(status);
		updateConfirmView(status);
		updateRateView(status);
	}

	/**
	 * Two steps filled, the rest hollow.
	 */
	private void showStatus2Steps() {
		step1View.setBackgroundResource(R.drawable.hint_step1_full);
		step1View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step2View.setBackgroundResource(R.drawable.hint_step2_full);
		step2View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step3View.setBackgroundResource(R.drawable.hint_step2);
		step3View.setTextColor(getResources().getColor(R.color.order_status_step2));
		step4View.setBackgroundResource(R.drawable.hint_step2);
		step4View.setTextColor(getResources().getColor(R.color.order_status_step2));
		step5View.setBackgroundResource(R.drawable.hint_step5);
		step5View.setTextColor(getResources().getColor(R.color.order_status_step2));
	}

	/**
	 * Status 0 has no break, so it falls into the 4/5 case and hides both the review and cancel
	 * buttons. Status 3 leaves both as they were.
	 */
	private void updateReviewView(int status) {
		switch (status) {
		case 0:
			reviewButton.setVisibility(View.GONE);
		case 4:
		case 5:
			cancelButton.setVisibility(View.GONE);
			break;
		case 1:
		case 2:
			cancelButton.setVisibility(View.VISIBLE);
			break;
		case 6:
			cancelButton.setVisibility(View.GONE);
			reviewButton.setVisibility(View.GONE);
			break;
		case 7:
			cancelButton.setVisibility(View.GONE);
			reviewButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Three steps filled, steps 4 and 5 hollow.
	 */
	private void showStatus3Steps() {
		step1View.setBackgroundResource(R.drawable.hint_step1_full);
		step1View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step2View.setBackgroundResource(R.drawable.hint_step2_full);
		step2View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step3View.setBackgroundResource(R.drawable.hint_step2_full);
		step3View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step4View.setBackgroundResource(R.drawable.hint_step2);
		step4View.setTextColor(getResources().getColor(R.color.order_status_step2));
		step5View.setBackgroundResource(R.drawable.hint_step5);
		step5View.setTextColor(getResources().getColor(R.color.order_status_step2));
	}

	/**
	 * The re-order button appears only at status 6.
	 */
	private void updateConfirmView(int status) {
		switch (status) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			orderButton.setVisibility(View.GONE);
			break;
		case 6:
			orderButton.setVisibility(View.VISIBLE);
			reviewButton.setVisibility(View.GONE);
			break;
		case 7:
			orderButton.setVisibility(View.GONE);
			reviewButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Four steps filled, and only the final step is still hollow.
	 */
	private void showStatus5Steps() {
		step1View.setBackgroundResource(R.drawable.hint_step1_full);
		step1View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step2View.setBackgroundResource(R.drawable.hint_step2_full);
		step2View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step3View.setBackgroundResource(R.drawable.hint_step2_full);
		step3View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step4View.setBackgroundResource(R.drawable.hint_step2_full);
		step4View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step5View.setBackgroundResource(R.drawable.hint_step5);
		step5View.setTextColor(getResources().getColor(R.color.order_status_step2));
	}

	/**
	 * The rate button is visible only at statuses 3 and 5.
	 */
	private void updateRateView(int status) {
		switch (status) {
		case 0:
		case 1:
		case 2:
			rateButton.setVisibility(View.GONE);
			break;
		case 3:
			rateButton.setVisibility(View.VISIBLE);
			break;
		case 4:
			rateButton.setVisibility(View.GONE);
			break;
		case 5:
			rateButton.setVisibility(View.VISIBLE);
			break;
		case 6:
			rateButton.setVisibility(View.GONE);
			reviewButton.setVisibility(View.GONE);
			break;
		case 7:
			rateButton.setVisibility(View.GONE);
			reviewButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Unlike the other layouts, this one sets visibility and text on all five steps. It undoes the
	 * hiding and relabeling done by the status 0 and 7 layouts if the status changes while the
	 * screen is open.
	 */
	private void showStatus6Steps() {
		step1View.setVisibility(View.VISIBLE);
		step1View.setBackgroundResource(R.drawable.hint_step1_full);
		step1View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step1View.setText(R.string.order_status_item1);
		step2View.setVisibility(View.VISIBLE);
		step2View.setBackgroundResource(R.drawable.hint_step2_full);
		step2View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step2View.setText(R.string.order_status_item2);
		step3View.setVisibility(View.VISIBLE);
		step3View.setBackgroundResource(R.drawable.hint_step2_full);
		step3View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step3View.setText(R.string.order_status_item3);
		step4View.setVisibility(View.VISIBLE);
		step4View.setBackgroundResource(R.drawable.hint_step2_full);
		step4View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step4View.setText(R.string.order_status_item4);
		step5View.setVisibility(View.VISIBLE);
		step5View.setBackgroundResource(R.drawable.hint_step5_full);
		step5View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step5View.setText(R.string.order_status_item5);
	}

	/**
	 * Status 4 uses the same cancelled-style bar as status 0.
	 */
	private void showStatus4Steps() {
		showStatus0Steps();
	}

	/**
	 * A short cancelled bar: steps 3 and 4 are hidden, step 2 reads "...", and step 5 is filled
	 * and labeled as cancelled.
	 */
	private void showStatus0Steps() {
		step1View.setBackgroundResource(R.drawable.hint_step1_full);
		step1View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step2View.setBackgroundResource(R.drawable.hint_step2_full);
		step2View.setText("...");
		step2View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step3View.setVisibility(View.GONE);
		step4View.setVisibility(View.GONE);
		step5View.setBackgroundResource(R.drawable.hint_step5_full);
		step5View.setText(getString(R.string.cancelled));
		step5View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step5View.setVisibility(View.VISIBLE);
	}

	/**
	 * A three-step bar: steps 4 and 5 are hidden, step 2 is filled with a new label, and step 3
	 * takes the hollow end drawable. It also hides the re-order, cancel and rate buttons, matching
	 * what updateViews sets afterwards.
	 */
	private void showStatus7Steps() {
		step1View.setBackgroundResource(R.drawable.hint_step1_full);
		step1View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step5View.setVisibility(View.GONE);
		step4View.setVisibility(View.GONE);
		step2View.setBackgroundResource(R.drawable.hint_step2_full);
		step2View.setText(getString(R.string.order_status_item6));
		step2View.setTextColor(getResources().getColor(R.color.order_status_step1));
		step3View.setBackgroundResource(R.drawable.hint_step5);
		step3View.setText(getString(R.string.order_status_item7));
		step3View.setTextColor(getResources().getColor(R.color.order_status_step2));
		orderButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		rateButton.setVisibility(View.GONE);
	}

	/**
	 * Defaults for a new evaluation: good checked, both ratings at 3, an empty editable comment.
	 * Each dialog is freshly inflated, so locks that lockEvaluateForm set on an earlier dialog do
	 * not carry over.
	 */
	private void resetEvaluateForm() {
		radioGood.setClickable(true);
		radioGood.setChecked(true);
		serviceRatingBar.setIsIndicator(false);
		serviceRatingBar.setRating(3);
		speedRatingBar.setIsIndicator(false);
		speedRatingBar.setRating(3);
		commentEdit.setEnabled(true);
		commentEdit.setText("");
	}

	/**
	 * Makes the dialog display-only: the radios ignore taps, the rating bars become indicators,
	 * and the comment cannot be edited.
	 */
	private void lockEvaluateForm() {
		radioGood.setClickable(false);
		radioNormal.setClickable(false);
		radioBad.setClickable(false);
		serviceRatingBar.setIsIndicator(true);
		speedRatingBar.setIsIndicator(true);
		commentEdit.setEnabled(false);
	}

	/**
	 * Relies on BaseActivity having created actionBar in the super call.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();

		actionBar.setTitle(R.string.order_detail_title);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Builds a new cancelable dialog on every call and replaces the reference, so hideProgress
	 * only sees the latest one.
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setIndeterminate(true);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_circle));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(null);
		progressDialog.show();
	}

	/**
	 * Dismisses only a dialog that is currently showing and then drops the reference. A dialog
	 * that is not showing keeps its reference.
	 */
	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Adds one row per extra-info entry whose value is not empty. A digits-only value is treated
	 * as a code and looked up in the IndustryMap map for that entry's key; if no map exists for
	 * the key, the raw value is shown. For example, key "k" with value "2" and a map {"2": label}
	 * shows the label. The free-text custom info, if any, is added last under a fixed title.
	 * exInfos must not be null.
	 */
	private void populateOrderExInfo() {
		LogUtil.d(TAG, "---populateOrderExInfo--");
		LinearLayout exinfoLayout = (LinearLayout) this.findViewById(R.id.order_exinfo_layout);
		int exinfoItemCount = orderResponse.exInfos.length;
		for (int k = 0; k < exinfoItemCount; k++) {
			LinearLayout exInfoItem = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.view_exinfo_item, null);
			TextView titleView = (TextView) exInfoItem.findViewById(R.id.item_title);
			TextView contentView = (TextView) exInfoItem.findViewById(R.id.item_content);

			if (!TextUtils.isEmpty(orderResponse.exInfos[k].value)) {
				titleView.setText(orderResponse.exInfos[k].label);

				if(TextUtils.isDigitsOnly(orderResponse.exInfos[k].value)) {
					HashMap<String, String> itemMap = (HashMap<String, String>)IndustryMap.getMap().get(orderResponse.exInfos[k].key);
					if(itemMap != null) {
						contentView.setText(itemMap.get(orderResponse.exInfos[k].value));
					} else {
						contentView.setText(orderResponse.exInfos[k].value);
					}
				} else {
					contentView.setText(orderResponse.exInfos[k].value);
				}

				exinfoLayout.addView(exInfoItem);
			}
		}

		if (!TextUtils.isEmpty(orderResponse.customExInfo)) {
			LinearLayout customExInfoItem = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.view_exinfo_item, null);
			TextView titleView = (TextView) customExInfoItem.findViewById(R.id.item_title);
			TextView contentView = (TextView) customExInfoItem.findViewById(R.id.item_content);

			titleView.setText(R.string.custome_exinfo);
			contentView.setText(orderResponse.customExInfo);
			exinfoLayout.addView(customExInfoItem);
		}
	}

	/**
	 * Branches on the reply's type. OrderResponse re-renders the page. ErrorResponse sets the
	 * action row from any evaluation it carries. FailResponse either shows an error or, with no
	 * error, closes the order flow. EvaluateResponse finishes the evaluation.
	 */
	@Override
	public void onResponse(BaseResponseHandler event) {
		LogUtil.d(TAG, "---onResponse--");
		BaseResponse response = event.getResponse();
		if (response instanceof OrderResponse) {
			orderResponse = (OrderResponse) response;

			if(orderResponse != null) {
				currentStatus = orderResponse.status;

				populateOrderExInfo();

				updateView(orderResponse);
			}

			// Closes the loading dialog opened in onCreate, but keeps the reference.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} else if (response instanceof ErrorResponse) {
			setSupportProgressBarIndeterminateVisibility(false);

			// A carried evaluation replaces the action text with its comment and leaves the row
			// clickable, which enables the read-only review dialog at status 6.
			evaluationInfo = ((ErrorResponse) response).evaluation;
			if (evaluationInfo == null) {
				actionText.setText(getString(R.string.confirm_order));
				actionLayout.findViewById(R.id.order_confirm_arrow).setVisibility(View.GONE);
				actionLayout.setOnClickListener(null);
			} else {
				actionText.setText(evaluationInfo.comment);
			}
		} else if (response instanceof FailResponse) {
			setSupportProgressBarIndeterminateVisibility(false);

			hideProgress();

			if (((FailResponse) response).error != null) {
				Toast.makeText(this, errorMessage((FailResponse) response), Toast.LENGTH_SHORT)
						.show();
			} else {
				// With no info the reply ends the flow. Every activity in the heap other than
				// MainActivity is finished, this one included, and the order tab is refreshed.
				// Without a MainActivity in the heap (opened by guid) a new one is started.
				if (evaluateDialog != null) {
					evaluateDialog.dismiss();
				}

				// Walks the activity heap. Any MainActivity is remembered (the last one found
				// wins), and every other activity is finished.
				ActivityHeapHelper activityHeapHelper = ActivityHeapHelper.getDefault();
				MainActivity activity = null;
				for (int i = 0; i < activityHeapHelper.getCount(); i++) {
					Activity activityTmp = activityHeapHelper.get(i);
					if (activityTmp instanceof MainActivity) {
						activity = (MainActivity) activityTmp;
					} else {
						activityTmp.finish();
					}
				}

				if (activity == null) {
					this.startActivity(new Intent(this, MainActivity.class));
				} else {
					// Assumes the pager's adapter is a TabManager whose item 1 is the
					// OrderFragment. The list is reset to its first page before refreshing.
					activity.selectTab("order");

					ViewPager mViewPager = (ViewPager) activity.findViewById(R.id.pager);
					TabManager mTabManager = (TabManager) mViewPager.getAdapter();
					OrderFragment orderFragment = (OrderFragment) mTabManager.getItem(1);
					orderFragment.setPageIndex(0);
					orderFragment.refresh();
				}

				LogUtil.d(TAG, "返回结果：" + ((FailResponse) response).message);
				Toast.makeText(this, getString(R.string.order_modify_failed), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (response instanceof EvaluateResponse) {
			// The cancel button is disabled while handling this reply; onError turns it back on. A
			// screen opened by guid just returns, starting MainActivity only when the bottom of
			// the heap is not one, with no toast or result. Otherwise a success closes with
			// REFRESH_LIST. Both paths dismiss the dialog that showProgress opened when the
			// evaluation was submitted.
			setSupportProgressBarIndeterminateVisibility(false);

			cancelButton.setEnabled(false);
			if (entryMode == 2) {
				Intent intent = new Intent(this, MainActivity.class);
				if (!((ActivityHeapHelper.getDefault()
						.get(0)) instanceof MainActivity)) {
					this.startActivity(intent);
				}
				this.finish();
			} else {
				if (((EvaluateResponse) response).success) {
					Toast.makeText(this, getString(R.string.evaluation_success), Toast.LENGTH_SHORT)
							.show();
					progressDialog.dismiss();
					setResult(RESULT_REFRESH_LIST);
					this.finish();
				} else {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Reports whether the caller should reload. If the status did not change, the result is 0. A
	 * change from status 6 or 0 means the list should reload; any other change means the detail
	 * should reload. For example, 3 to 5 gives REFRESH_DETAIL, 6 to 7 gives REFRESH_LIST, and 5 to
	 * 5 gives 0.
	 */
	public int getBackResult() {
		int result;
		if (initialStatus != currentStatus) {
			if (initialStatus == 6
					|| initialStatus == 0) {
				result = RESULT_REFRESH_LIST;
			} else {
				result = RESULT_REFRESH_DETAIL;
			}
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * Same branch order as onResponse. A failed order load shows the mapped message and closes the
	 * screen; the mapping repeats errorMessage but reads the OrderResponse's BusinessInfo. A
	 * failed detail load falls back to the plain action row. Fail replies show a toast, and a
	 * failed evaluation re-enables the cancel button that onResponse disables.
	 */
	@Override
	public void onError(BaseResponseHandler event) {
		BaseResponse response = event.getResponse();
		if (response instanceof OrderResponse) {
			BusinessInfo busInfo = ((OrderResponse) response).error;

			String message;
			switch (busInfo.getCode()) {
			case 99990:
				message = getString(R.string.order_not_existed);
				break;
			case 99991:
				message = getString(R.string.order_changed);
				break;
			default:
				message = busInfo.getMessage();
				break;
			}
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			hideProgress();
			this.finish();
		} else if (response instanceof ErrorResponse) {
			setSupportProgressBarIndeterminateVisibility(false);

			actionText.setText(getString(R.string.confirm_order));
			actionLayout.findViewById(R.id.order_confirm_arrow).setVisibility(View.GONE);
			actionLayout.setOnClickListener(null);
			Toast.makeText(this, errorMessage((ErrorResponse) response), Toast.LENGTH_SHORT)
					.show();
		} else if (response instanceof FailResponse) {
			setSupportProgressBarIndeterminateVisibility(false);

			hideProgress();
			Toast.makeText(this, errorMessage((FailResponse) response), Toast.LENGTH_SHORT).show();
		} else if (response instanceof EvaluateResponse) {
			setSupportProgressBarIndeterminateVisibility(false);

			cancelButton.setEnabled(true);
			Toast.makeText(this, errorMessage((EvaluateResponse) response), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * A screen opened by guid does not return a result. If MainActivity is at the bottom of the
	 * heap, it sets OrderFragment.needForceRefresh; otherwise it starts MainActivity, then closes.
	 * Other entries translate getBackResult into a result code, and when nothing changed they fall
	 * back to the default back behavior.
	 */
	@Override
	public void onBackPressed() {
		if (entryMode == 2) {
			Intent intent = new Intent(this, MainActivity.class);
			if (ActivityHeapHelper.getDefault()
					.get(0) instanceof MainActivity) {
				OrderFragment.needForceRefresh = true;
			} else {
				this.startActivity(intent);
			}
			this.finish();
		} else {
			int result = getBackResult();
			if (result == RESULT_REFRESH_LIST) {
				setResult(RESULT_FINISH);
				this.finish();
			} else if (result == RESULT_REFRESH_DETAIL) {
				setResult(RESULT_REFRESH_DETAIL);
				this.finish();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * The logged-in user is read once at the top for the cancel and submit branches. Both dialog
	 * branches reassign the shared dialog widget fields, so submit and cancel always act on the
	 * most recently opened dialog.
	 */
	@Override
	public void onClick(View v) {
		LogUtil.d(TAG, "onClick");
		UserInfo loginUser = BaseApplication.getAppConfig()
				.getUserManager()
				.getUserInfo();
		switch (v.getId()) {
		case R.id.order_business_layout:
			// The fixed business code is preferred over the assigned business. When the order has
			// neither, updateOrderInfo has already removed this row's listener. The industry name
			// is looked up again rather than read from the view.
			Intent businessIntent = new Intent(this, BusinessDetailActivity.class);
			if (orderResponse.fixedBusiness != null) {
				businessIntent.putExtra("BusinessCode", orderResponse.fixedBusiness.businessCode);
			} else if (orderResponse.business != null) {
				businessIntent.putExtra("BusinessCode", orderResponse.business.businessCode);
			}
			businessIntent.putExtra("BusinessDisplayMode", 1);
			businessIntent.putExtra("IndustryCode", orderResponse.industryCode);
			businessIntent.putExtra("IndustryName",
					industryDao.getIndustryName(new String[]{orderResponse.industryCode}));
			businessIntent.putExtra("BusinessName", businessNameView.getText()
					.toString());

			this.startActivity(businessIntent);
			break;
			// 拨打商家电话
			case R.id.order_phone_layout:
				// The phone text is trimmed and must pass PhoneUtil.isPhoneNumber before any
				// dialog opens. The builder is created once and reused, so its message keeps the
				// business name shown on the first tap.
				String contactPhone = contactPhoneView.getText()
						.toString()
						.trim();
			if (!TextUtils.isEmpty(contactPhone) && PhoneUtil.isPhoneNumber(contactPhone)) {
					if (callDialogBuilder == null) {
						callDialogBuilder = new AlertDialog.Builder(this);
						callDialogBuilder
								.setMessage("立即电话联系商家【" + businessNameView.getText() + "】?")
								.setPositiveButton("确定",
										new CallConfirmListener(this))
								.setNegativeButton("取消",
										new CallCancelListener(this))
								.setTitle("温馨提示");
					}
					callDialogBuilder.show();
				} else {
					LogUtil.e(TAG, contactPhone == null ? "电话读取失败" : contactPhone);
				}
				break;
			// 查看评价
			case R.id.order_callphone:
				// At status 6 the stored evaluation is shown, so a tap before it arrives does nothing.
				if (isEvaluable(orderResponse.status) && evaluationInfo == null) {
					break;
				}
				// The dialog is inflated fresh each time. At status 6 it shows the stored
				// evaluation locked, with submit hidden. For any other status it shows the info
				// layout and hides the action view. Submit and cancel are routed back to this
				// onClick.
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setTitle(R.string.alert_tips);
				LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.dialog_evaluate, null, false);
				dialogInfoLayout = view.findViewById(R.id.infoLayout);
				dialogActionView = view.findViewById(R.id.order_callphone);
				serviceRatingBar = (RatingBar) view.findViewById(R.id.service_rating_bar);
				speedRatingBar = (RatingBar) view.findViewById(R.id.sendSpeed_rating_bar);
				radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupScore);
				radioGood = (RadioButton) view.findViewById(R.id.radioGood);
				radioNormal = (RadioButton) view.findViewById(R.id.radioNormal);
				radioBad = (RadioButton) view.findViewById(R.id.radioBad);
				commentEdit = (EditText) view.findViewById(R.id.comment_et);
				commentEdit.clearFocus();
				evaluateSubmit = view.findViewById(R.id.evaluate_submit);
				evaluateSubmit.setOnClickListener(this);
				evaluateCancel = view.findViewById(R.id.evaluate_cancel);
				evaluateCancel.setOnClickListener(this);
				if (isEvaluable(orderResponse.status)) {
					dialogInfoLayout.setVisibility(View.GONE);
					dialogActionView.setVisibility(View.VISIBLE);
					evaluateSubmit.setVisibility(View.GONE);
					lockEvaluateForm();
					updateEvaluation(evaluationInfo);
				} else {
					dialogInfoLayout.setVisibility(View.VISIBLE);
					dialogActionView.setVisibility(View.GONE);
				}
				alertBuilder.setView(view);
				evaluateDialog = alertBuilder.show();
				break;
			// 再次下单
			case R.id.btn_order:
				// Re-ordering needs a fixed business. The promotion id is passed only when it is
				// not empty, and the business and industry names are copied from the text shown on
				// screen.
				Intent intent_confirm = new Intent(OrderActivity.this, OrderConfirmActivity.class);
				//如果推荐的固定商家为null，不能再下单
				if (orderResponse != null && orderResponse.fixedBusiness!=null) {
					//包含推广活动，传递key
					if(!TextUtils.isEmpty(orderResponse.promotionId)){
						intent_confirm.putExtra("key_promotion_id", orderResponse.promotionId);
					}
					if (null != orderResponse.fixedBusiness) {
						intent_confirm.putExtra("businessCode", orderResponse.fixedBusiness.businessCode);
					} else {
						intent_confirm.putExtra("businessCode", orderResponse.business.businessCode);
					}
					intent_confirm.putExtra("businessName", businessNameView.getText()
							.toString());
					intent_confirm.putExtra("industryCode", orderResponse.industryCode);
					intent_confirm.putExtra("industryName", industryNameView.getText()
							.toString());
					startActivity(intent_confirm);
				} else {
					Toast.makeText(OrderActivity.this,
							"该信息无法再次下单，请您重新创建订单", Toast.LENGTH_LONG)
							.show();
				}
				break;
			// Asks for confirmation first. The cancel work is left to CancelOrderListener, which
			// receives this activity and the user read above.
			case R.id.btn_cancel:
				AlertDialog.Builder alertBuilder3 = new AlertDialog.Builder(this);
				alertBuilder3.setTitle(R.string.alert_tips);
				alertBuilder3.setMessage(R.string.order_ensure_cancel_tips);

				alertBuilder3.setInverseBackgroundForced(true);
				alertBuilder3.setPositiveButton(R.string.order_tips_confirm,
						new CancelOrderListener(this, loginUser));
				alertBuilder3.setNegativeButton(R.string.order_tips_cancel,
						new KeepOrderListener(this));

				alertBuilder3.show();
				break;
			// Opens an editable evaluation dialog with the reset defaults and the submit button
			// visible, always in the form mode, whatever the status.
			case R.id.btn_rate:
				AlertDialog.Builder alertBuilder2 = new AlertDialog.Builder(this);
				alertBuilder2.setTitle(R.string.alert_tips);
				LayoutInflater inflater2 = LayoutInflater.from(this);
				View view2 = inflater2.inflate(R.layout.dialog_evaluate, null, false);
				dialogInfoLayout = view2.findViewById(R.id.infoLayout);
				dialogActionView = view2.findViewById(R.id.order_callphone);
				serviceRatingBar = (RatingBar) view2.findViewById(R.id.service_rating_bar);
				speedRatingBar = (RatingBar) view2.findViewById(R.id.sendSpeed_rating_bar);
				radioGroup = (RadioGroup) view2.findViewById(R.id.radioGroupScore);
				radioGood = (RadioButton) view2.findViewById(R.id.radioGood);
				radioNormal = (RadioButton) view2.findViewById(R.id.radioNormal);
				radioBad = (RadioButton) view2.findViewById(R.id.radioBad);
				commentEdit = (EditText) view2.findViewById(R.id.comment_et);
				commentEdit.clearFocus();
				evaluateSubmit = view2.findViewById(R.id.evaluate_submit);
				evaluateSubmit.setOnClickListener(this);
				evaluateCancel = view2.findViewById(R.id.evaluate_cancel);
				evaluateCancel.setOnClickListener(this);
				dialogInfoLayout.setVisibility(View.GONE);
				dialogActionView.setVisibility(View.VISIBLE);
				evaluateSubmit.setVisibility(View.VISIBLE);
				resetEvaluateForm();
				alertBuilder2.setView(view2);

				evaluateDialog = alertBuilder2.show();
				break;
			// The radio choice becomes level 5, 3 or 1, and both ratings are rounded to whole
			// stars. Any zero blocks sending; for example, good with service 2.6 (which rounds to
			// 3) and speed 0.4 (which rounds to 0) shows the prompt instead. The progress dialog
			// is opened after the send, and the reply closes it in onResponse.
			case R.id.evaluate_submit:
				int level = 0;
				switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.radioGood:
					level = 5;
					break;
				case R.id.radioNormal:
					level = 3;
					break;
				case R.id.radioBad:
					level = 1;
					break;
				default:
					break;
				}
				int serviceLevel = Math.round(serviceRatingBar.getRating());
				int sendLevel = Math.round(speedRatingBar.getRating());
				if (level != 0 && serviceLevel != 0 && sendLevel != 0) {
					evaluateRequest.setUserId(loginUser.account);
					evaluateRequest.setToken(loginUser.token);
					evaluateRequest.setGuid(orderResponse.guid);
					evaluateRequest.setLevel(level);
					evaluateRequest.setServiceLevel(serviceLevel);
					evaluateRequest.setSpeedLevel(sendLevel);
					evaluateRequest.setEvaluateType(1);
					evaluateRequest.setComment(commentEdit.getText()
							.toString());
					evaluateRequest.send(this, evaluateCallback);
					showProgress();
				} else {
					Toast.makeText(this, getString(R.string.evaluation_notice_prompt),
							Toast.LENGTH_SHORT)
							.show();
				}
				break;
		// Dismisses whichever evaluation dialog was opened last.
		case R.id.evaluate_cancel:
			evaluateDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * requestWindowFeature has to come before setContentView. Views and listeners are set up
	 * before the requests and callbacks are created, and all of them exist before any render or
	 * send. The extras bundle must be present, and at least one of "order" and "guid_key" is
	 * needed to get a guid.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// indeterminate progress feature
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.activity_order);
		setSupportProgressBarIndeterminateVisibility(false);

		findViews();
		bindListeners();

		UserInfo loginUser = BaseApplication.getAppConfig()
				.getUserManager()
				.getUserInfo();

		businessRequest = new BusinessRequest3();
		evaluateRequest = new EvaluateRequest();
		orderRequest = new OrderRequest();

		detailCallback = new DetailCallback();
		detailCallback.setListener(this);

		evaluateCallback = new EvaluateCallback();
		evaluateCallback.setListener(this);

		cancelCallback = new CancelCallback();
		cancelCallback.setListener(this);

		industryDao = new IndustryDao();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// An order passed in is shown at once, and its status becomes the baseline for
		// getBackResult. The confirm reply then refreshes it.
		OrderResponse orderResponse = (OrderResponse) bundle.getSerializable("order");
		if (orderResponse != null) {
			this.orderResponse = orderResponse;
			initialStatus = orderResponse.status;
			updateView(this.orderResponse);
		}
		String guid = bundle.getString("guid_key");
		// Without a guid extra, the guid comes from the passed order. With one, the screen is in
		// guid mode (entryMode 2) and tells OrderFragment to skip its initial load.
		if (guid == null) {
			guid = this.orderResponse.guid;
		} else {
			entryMode = 2;
			OrderFragment.needInitialLoad = false;
			LogUtil.d(TAG, String.format("guid:%s", guid));
			LogUtil.d(TAG, String.format("loginUser:%s", loginUser));
		}
		// Without a logged-in user, no request is sent and MainActivity takes over. This check
		// comes after any render of a passed order.
		if (loginUser == null) {
			Intent mainIntent = new Intent(this, MainActivity.class);
			this.startActivity(mainIntent);
			this.finish();
		} else {
			confirmRequest = new ConfirmRequest(loginUser.account, loginUser.token, guid);
			confirmCallback = new ConfirmCallback();
			confirmCallback.setListener(this);
			// Unlike showProgress, this loading dialog cannot be cancelled by the user; the reply
			// handlers close it.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(false);
			}
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.show();
			confirmRequest.send(this, confirmCallback);
		}
	}

	/**
	 * Unhooks this activity from each callback created in onCreate. confirmCallback is still null
	 * when onCreate left early for a missing user, which is why each one is checked.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (detailCallback != null) {
			detailCallback.setListener(null);
		}
		if (evaluateCallback != null) {
			evaluateCallback.setListener(null);
		}
		if (cancelCallback != null) {
			cancelCallback.setListener(null);
		}
		if (confirmCallback != null) {
			confirmCallback.setListener(null);
		}
	}

	/**
	 * Up navigation finishes directly without consulting getBackResult, so no refresh result is
	 * set, unlike the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id){
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page start and end back to back under a fixed page id each time the screen
		// resumes.
		StatisticsAgent.getInstance().onPageStart("96980");
		StatisticsAgent.getInstance().onPageEnd("96980");
	}
}
