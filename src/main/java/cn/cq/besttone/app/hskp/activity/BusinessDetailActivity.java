/*
 * Shows one business's details for the business code in the launching intent, and starts ordering
 * one of its industries. onCreate binds the views and presenters, then readIntent sends an
 * introduction request, a business-detail request and a first-page PromotionListRequest, all
 * reporting back to this activity. onResponse and onError dispatch on the runtime type of the
 * response: business data fills the contact lists through splitContacts, then the cover, info,
 * pictures, industries and any running promotion; a RatingPage shows its first comment. An order
 * made while logged out stores the industry in the pending fields and opens login with request
 * code 0, and onActivityResult resumes the order when login returns 100.
 */
package cn.cq.besttone.app.hskp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.PictureAdapter;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.base.Formats;
import cn.cq.besttone.app.hskp.base.ContactType;
import cn.cq.besttone.app.hskp.net.BusinessInfo;
import cn.cq.besttone.app.hskp.net.request.impl.BusinessRequest2;
import cn.cq.besttone.app.hskp.net.request.impl.IntroductionRequest;
import cn.cq.besttone.app.hskp.net.request.impl.PromotionListRequest;
import cn.cq.besttone.app.hskp.net.response.BusinessContact;
import cn.cq.besttone.app.hskp.net.response.BusinessDetail;
import cn.cq.besttone.app.hskp.net.response.BusinessResponse;
import cn.cq.besttone.app.hskp.net.response.CommentItem;
import cn.cq.besttone.app.hskp.net.response.GetIntroductionResponse;
import cn.cq.besttone.app.hskp.net.response.Promotion;
import cn.cq.besttone.app.hskp.net.response.RatingPage;
import cn.cq.besttone.app.hskp.net.response.BaseResponse;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.BusinessPresenter;
import cn.cq.besttone.app.hskp.net.response.handler.IntroductionPresenter;
import cn.cq.besttone.app.hskp.net.response.handler.PromotionListPresenter;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.database.dao.IndustryDao;
import cn.cq.besttone.app.hskp.database.model.IndustryModel;
import cn.cq.besttone.app.hskp.database.model.T_BusinessCommentsCacheModel;
import cn.cq.besttone.app.hskp.database.model.UserInfo;
import cn.cq.besttone.app.hskp.config.AppConfig;
import cn.cq.besttone.app.hskp.util.RatingCalculator;
import cn.cq.besttone.app.hskp.widget.HorizontalListView;
import cn.cq.besttone.app.hskp.widget.IndustryChoiceListener;
import cn.cq.besttone.app.hskp.widget.IndustryChoiceMatchListView;
import cn.cq.besttone.app.hskp.widget.RatingView;
import cn.cq.besttone.library.core.helper.ActivityHeapHelper;
import cn.cq.besttone.library.core.util.LogUtil;

import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The lint suppression covers the SimpleDateFormat built without an explicit locale in
 * showCurrentPromotion.
 */
@SuppressLint("SimpleDateFormat")
public class BusinessDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener,
		ResponseListener, IndustryChoiceListener {
	private View ratingLayout;
	/**
	 * Raw list of phone strings, refilled by splitContacts on each business response and shown one
	 * per line by showBusinessInfo.
	 */
	private ArrayList phoneNumbers;
	private ArrayList emails;
	/**
	 * Receives the PIC contact values from splitContacts; showPictures builds its own sorted list
	 * through filterPictures.
	 */
	private ArrayList pictures;
	/**
	 * Holds -1 when the intent has no "BusinessCode" extra, and readIntent then sends no request.
	 */
	private int businessCode;

	private String industryCode;
	private String industryName;

	private RatingPage ratingPage;
	private BusinessRequest2 businessRequest;
	private IntroductionRequest introductionRequest;
	private BusinessPresenter businessPresenter;
	private IntroductionPresenter introductionPresenter;
	private BusinessDetail businessDetail;
	private String introduction;
	private View industryListLayout;
	private View serviceLayout;
	private View noRatingView;
	private View noIndustryView;
	private View industryContainer;
	private IndustryChoiceMatchListView industryMatchList;
	private RatingView ratingView;
	private TextView industryNameView;
	private Button orderButton;
	private TextView nameView;
	private RatingBar ratingBar;
	private HorizontalListView picturesList;
	private TextView phonesView;
	private PictureAdapter picturesAdapter;
	private TextView emailsView;
	private TextView addressView;
	private View emailContainer;
	private View collapseLayout;
	private View expandLayout;
	private TextView introView;
	private View expandButton;
	private TextView shortIntroView;
	private View collapseButton;
	private IndustryDao industryDao;
	private IndustryDao industryNameDao;
	/**
	 * Industry chosen when login was required, read back by onActivityResult once login returns
	 * result 100.
	 */
	private String pendingIndustryCode;
	private String pendingIndustryName;
	/**
	 * Read from "BusinessDisplayMode" with default 0. Mode 1 hides the industry header, and the
	 * order button then returns this business with result 102 instead of ordering.
	 */
	private int displayMode;
	private TextView promotionTitleView;
	private TextView promotionStartView;
	private TextView promotionEndView;
	/**
	 * One timestamp, stamped on the comment request and handed to the rating list screen so both
	 * use the same value.
	 */
	private String requestTime;
	private View promotionLayout;
	private TextView promotionDescView;
	private String frontCoverUrl;
	private UserInfo userInfo;
	private ImageView frontCoverView;
	private PromotionListPresenter promotionListPresenter;
	private PromotionListRequest promotionListRequest;
	private ViewGroup tagContainer;
	private String businessName;

	/**
	 * Clears all three lists first, so a repeated business response does not add duplicate
	 * entries. Both TEL and TEL_CELL go to phoneNumbers, EMAIL to emails and PIC to pictures,
	 * while PIC_FRONTCOVER overwrites frontCoverUrl, so the last cover contact wins. Contacts of
	 * any other type, or with a null type, match no branch and are dropped.
	 */
	private void splitContacts(BusinessContact[] contacts) {
		phoneNumbers.clear();
		emails.clear();
		pictures.clear();
		for (BusinessContact contact : contacts) {
			if (ContactType.TEL.name().equals(contact.type)) {
				phoneNumbers.add(contact.value);
			} else if (ContactType.TEL_CELL.name().equals(contact.type)) {
				phoneNumbers.add(contact.value);
			} else if (ContactType.EMAIL.name().equals(contact.type)) {
				emails.add(contact.value);
			} else if (ContactType.PIC_FRONTCOVER.name().equals(contact.type)) {
				frontCoverUrl = contact.value;
			} else if (ContactType.PIC.name().equals(contact.type)) {
				pictures.add(contact.value);
			}
		}
	}

	/**
	 * Returns null for a null or empty array, and the adapter then receives null. Otherwise it
	 * returns a new list of whole PIC BusinessContact objects, not bare URLs, because onItemClick
	 * reads .value from the adapter items; the list is ordered by PictureComparator.
	 */
	private ArrayList filterPictures(BusinessContact[] contacts) {
		ArrayList pictures = null;
		if (contacts != null && contacts.length != 0) {
			pictures = new ArrayList();
			for (BusinessContact contact : contacts) {
				if (ContactType.PIC.name().equals(contact.type)) {
					pictures.add(contact);
				}
			}
			Collections.sort(pictures, new PictureComparator(this));
		}
		return pictures;
	}

	/**
	 * 显示第一条点评
	 */
	private void showRating(RatingPage ratingPage) {
		// Shows only the first comment of the page. ratingPage is stored only when the page is
		// non-empty, so the rating list click passes the last non-empty page, or null if none has
		// arrived.
		if (null == ratingPage.comments || ratingPage.comments.size() == 0) {
			// 无评论数据显示"暂未点评"
			ratingView.setVisibility(View.GONE);
			ratingLayout.setVisibility(View.GONE);
			noRatingView.setVisibility(View.VISIBLE);
		} else {
			this.ratingPage = ratingPage;
			CommentItem rating = (CommentItem) ratingPage.comments.get(0);

			// RatingView.bind takes the cache model, so the comment's fields are copied into one,
			// with businessId taken from this screen's code.
			T_BusinessCommentsCacheModel model = new T_BusinessCommentsCacheModel();
			model.attitude = rating.attitude;
			model.businessId = businessCode;
			model.comments = rating.comments;
			model.guid = rating.guid;
			model.overall = rating.overall;
			model.quality = rating.quality;
			model.timely = rating.timely;
			model.userId = rating.userId;
			model.userMobile = rating.userMobile;
			ratingView.bind(model);
			ratingView.setVisibility(View.VISIBLE);
			ratingLayout.setVisibility(View.VISIBLE);
			noRatingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the first non-null promotion whose industry code equals the intent's industryCode and
	 * whose window holds the current time. The times are compared as "yyyy-MM-dd HH:mm:ss"
	 * strings; their fields are zero-padded and fixed-width, so string order matches time order.
	 * Both bounds are strict, so a promotion starting in the current second is skipped.
	 */
	private void showCurrentPromotion(Promotion[] promotions) {
		Promotion current = null;
		for (int i = 0; i < promotions.length; i++) {
			Promotion promotion = promotions[i];
			if (promotion != null && promotion.getIndustryCode().equals(industryCode)) {
				String startTime = promotion.getStartTime();
				String stopTime = promotion.getEndTime();
				if (null == startTime) {
					// A missing start sorts before any real timestamp, so only the end time limits
					// the window.
					startTime = "0000-00-00 00:00:00";
				}
				if (null == stopTime) {
					// A missing end sorts after any real timestamp, so only the start time limits
					// the window.
					stopTime = "9999-99-99 99:99:99";
				}
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = simpleDateFormat.format(new Date());
				if (stopTime.compareTo(date) > 0
						&& startTime.compareTo(date) < 0) {
					current = promotion;
					break;
				}
			}
		}
		// With no match, promotionLayout is left as it was; this method only ever makes it
		// visible.
		if (current == null) {
			return;
		}
		// The views show the raw start and end values, which may be null, not the substituted
		// bounds.
		promotionStartView.setText(current.getStartTime());
		promotionEndView.setText(current.getEndTime());
		promotionTitleView.setText(current.getTitle());
		promotionDescView.setText(current.getDescription());
		promotionLayout.setVisibility(View.VISIBLE);
	}

	private void showIndustries() {
		// Also reached from onError before any detail has arrived; the no-industry hint is
		// then shown.
		if (null == businessDetail || businessDetail.industries == null) {
			// 未标记行业时显示提示
			noIndustryView.setVisibility(View.VISIBLE);
			industryMatchList.setVisibility(View.GONE);
			industryListLayout.setVisibility(View.GONE);
		} else {
			noIndustryView.setVisibility(View.GONE);
			industryMatchList.setVisibility(View.VISIBLE);
			industryListLayout.setVisibility(View.VISIBLE);
			int size = businessDetail.industries.length;

			List<IndustryModel> itemIndustry = new ArrayList<IndustryModel>();
			// The full industry list works as a lookup table. When it exists, every business code
			// that matches is kept, in the business's order and with no cap of 7.
			List<IndustryModel> allLeftMenu = industryDao.getAllIndustries();

			if (allLeftMenu == null) {
				// Without the full industry list, at most the first 7 codes are shown, each named
				// through industryNameDao. For example, 10 codes give 7 entries.
				int count = size > 7 ? 7 : size;
				for (int i = 0; i < count; i++) {
					IndustryModel industry = new IndustryModel();
					industry.industryCode = businessDetail.industries[i].industryCode;
					industry.industryName = industryNameDao
							.getIndustryName(new String[] { industry.industryCode });
					itemIndustry.add(industry);
				}
			} else {
				// Each business code is scanned against the whole list, so an industry listed
				// twice there is added twice.
				for (int i = 0; i < size; i++) {
					for (IndustryModel industry : allLeftMenu) {
						if (industry.industryCode
								.equals(businessDetail.industries[i].industryCode)) {
							itemIndustry.add(industry);
						}
					}
				}
				// itemIndustry is never null at this point. If no code matched the full list, this
				// falls back to the capped name lookup used when the list is missing: for example,
				// 3 unknown codes give 3 entries.
				if (itemIndustry == null || itemIndustry.size() == 0) {
					int count = size > 7 ? 7 : size;
					for (int j = 0; j < count; j++) {
						IndustryModel industry = new IndustryModel();
						industry.industryCode = businessDetail.industries[j].industryCode;
						industry.industryName = industryNameDao
								.getIndustryName(new String[] { industry.industryCode });
						itemIndustry.add(industry);
					}
				}
			}

			industryMatchList.setIndustry(itemIndustry);
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(R.string.business_detail);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public synchronized void onResponse(BaseResponseHandler baseResponse) {
		BaseResponse data = baseResponse.getResponse();
		if (data instanceof BusinessResponse) {// 标签返回
			businessDetail = ((BusinessResponse) data).detail;
			splitContacts(businessDetail.contacts);

			// Must run after splitContacts, which sets frontCoverUrl. showBusinessInfo reads
			// phoneNumbers and emails from the same split.
			loadFrontCover();
			// showBusinessInfo also appends the tags through showTags.
			showBusinessInfo();
			showPictures();
			showIndustries();

			// showCurrentPromotion reads the array without a null check, so it is called only for
			// a non-empty array.
			if (businessDetail.promotions != null
					&& businessDetail.promotions.length > 0)
				showCurrentPromotion(businessDetail.promotions);
		} else if (data instanceof GetIntroductionResponse) {// 企业描述返回
			introduction = ((GetIntroductionResponse) data).introduction;
			showIntroduction();
		} else if (data instanceof RatingPage) {
			showRating((RatingPage) data);
		}
	}

	@Override
	public void onOrder(String industryCode, String industryName) {
		AppConfig config = BaseApplication.getAppConfig();
		if (!config.isLoggedIn()) {
			pendingIndustryCode = industryCode;
			pendingIndustryName = industryName;
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent(this, OrderConfirmActivity.class);
			intent.putExtra("businessCode", businessCode);
			intent.putExtra("businessName", businessName);
			intent.putExtra("industryCode", industryCode);
			intent.putExtra("industryName", industryName);
			startActivity(intent);
		}
	}

	/**
	 * Sends page 1 with 10 items per page. The presenter is created here, so it stays null if
	 * readIntent never gets this far; onDestroy checks for that.
	 */
	private void requestComments() {
		promotionListRequest = new PromotionListRequest();
		promotionListPresenter = new PromotionListPresenter();
		promotionListPresenter.setListener(this);
		int page = 1;
		int pageSize = 10;
		requestTime = Formats.DATE_TIME_FORMAT.format(new Date());

		// With no cached user, userId and token are left out, which marks the request as coming
		// from a user who is not logged in.
		if (null == userInfo) {// 不存储用户信息
			promotionListRequest.setBusinessCode(businessCode).setPage(page)
					.setPageSize(pageSize).setRequestTime(requestTime)
					.send(this, promotionListPresenter);// 请求参数不传userid和代表没有登陆
		} else {
			promotionListRequest.setBusinessCode(businessCode).setPage(page)
					.setPageSize(pageSize).setUserId(userInfo.userId)
					.setRequestTime(requestTime)
					.setToken(userInfo.token).send(this,
							promotionListPresenter);
		}
	}

	/**
	 * Needs the views and presenters that onCreate creates before calling it. With no intent, or
	 * with code -1, nothing is sent and the screen keeps its layout defaults.
	 */
	private void readIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			businessCode = intent.getIntExtra("BusinessCode", -1);
			if (businessCode != -1) {
				businessName = intent.getStringExtra("BusinessName");
				industryCode = intent.getStringExtra("IndustryCode");
				industryName = intent.getStringExtra("IndustryName");

				// The industry header shows only when an industry code was passed and the screen
				// is not in mode 1.
				if (TextUtils.isEmpty(industryCode)
						|| displayMode == 1) {
					industryContainer.setVisibility(View.GONE);
				} else {
					industryContainer.setVisibility(View.VISIBLE);
					industryNameView.setText(industryName);
				}

				introductionRequest = new IntroductionRequest();
				introductionRequest.setBusinessCode(businessCode).send(this,
						introductionPresenter);

				businessRequest = new BusinessRequest2();
				// The industry code goes into the detail request even when it is null or empty.
				businessRequest.setBusinessCode(businessCode)
						.setIndustryCode(industryCode)
						.send(this, businessPresenter);

				requestComments();
			}
		}
	}

	/**
	 * A null or empty URL shows the default cover through showImageForEmptyUri. The same drawable
	 * also shows while the image loads and when it fails, and the corners are rounded with radius
	 * 3.
	 */
	private void loadFrontCover() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_default_front_cover)
				.showImageForEmptyUri(R.drawable.ic_default_front_cover)
				.showImageOnFail(R.drawable.ic_default_front_cover)
				.displayer(new RoundedBitmapDisplayer(3))
				.build();
		imageLoader.displayImage(frontCoverUrl, frontCoverView, options, null);
	}

	/**
	 * An empty introduction shows the not_avaliable string in both views and hides the toggles.
	 * For a 250-char text, introView gets all of it and shortIntroView gets the first 100 chars
	 * plus "...", with both toggles shown. A text of 100 chars or fewer appears the same in both
	 * views, and the toggles are hidden.
	 */
	private void showIntroduction() {
		if (TextUtils.isEmpty(introduction)) {
			introView.setText(getString(R.string.not_avaliable));
			shortIntroView.setText(getString(R.string.not_avaliable));
			collapseButton.setVisibility(View.GONE);
			expandButton.setVisibility(View.GONE);
		} else {
			introView.setText(introduction);
			if (introduction.length() > 100) {
				shortIntroView.setText(introduction.substring(0, 100) + "...");
				collapseButton.setVisibility(View.VISIBLE);
				expandButton.setVisibility(View.VISIBLE);
			} else {
				shortIntroView.setText(introduction);
				collapseButton.setVisibility(View.GONE);
				expandButton.setVisibility(View.GONE);
			}
		}
	}

	private void showBusinessInfo() {
		// With ratingCount 0 the rating is 0, so RatingCalculator is never called with a zero
		// count.
		nameView.setText(businessDetail.name);
		int rating = businessDetail.ratingCount == 0 ? 0 : RatingCalculator
				.calculate(businessDetail.ratingSum,
						businessDetail.ratingCount);
		ratingBar.setRating(rating);
		// Numbers are joined with <br/> and parsed as HTML so that each one sits on its own line;
		// markup characters inside the values are parsed too.
		Spanned phones = Html.fromHtml(TextUtils.join("<br/>",
				phoneNumbers.toArray()));
		phonesView.setText(phones);
		if (businessDetail.address == null
				|| businessDetail.address.length() == 0) {
			addressView.setText("");
		} else {
			addressView.setText(businessDetail.address);
		}
		// 有邮箱数据时，才显示邮箱，否则不显示
		Object[] emailArray = emails.toArray();
		// For example, no EMAIL contact gives an empty array, and the whole email row is hidden.
		if (emailArray.length == 0) {
			emailContainer.setVisibility(View.GONE);
		} else {
			Spanned emailsText = Html.fromHtml(TextUtils.join("<br/>", emailArray));
			emailContainer.setVisibility(View.VISIBLE);
			emailsView.setText(emailsText);
		}

		showTags();
	}

	/**
	 * Only makes the picture strip visible and never hides it; with no pictures the adapter
	 * receives null.
	 */
	private void showPictures() {
		ArrayList pictures = filterPictures(businessDetail.contacts);
		if ((pictures != null) && (pictures.size() != 0)) {
			picturesList.setVisibility(View.VISIBLE);
		}
		picturesAdapter.setPictures(pictures);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serviceLayout:// 查看服务
			Intent intent1 = new Intent(this, BusinessServiceShowActivity.class);
			intent1.putExtra("BusinessCode", businessCode);
			intent1.putExtra("BusinessName", businessName);
			// Before the detail arrives, null is passed on as the industry array.
			intent1.putExtra("Industries", RatingCalculator
					.getIndustryCodes(businessDetail == null ? null : businessDetail.industries));
			startActivity(intent1);
			break;
		case R.id.ratingLayout:// 查看所有点评
			Intent intent = new Intent(this, BusinessRatingListActivity.class);
			// Null until a non-empty RatingPage has been shown.
			intent.putExtra("Rating", ratingPage);
			intent.putExtra("BusinessCode", businessCode);
			intent.putExtra("BusinessName", businessName);
			intent.putExtra("RequestTime", requestTime);
			startActivity(intent);
			break;
		// collapseLayout and expandLayout are alternative views of the introduction; tapping one
		// shows the other.
		case R.id.collapseLayout:
			expandLayout.setVisibility(View.VISIBLE);
			collapseLayout.setVisibility(View.GONE);
			break;
		case R.id.expandLayout:
			expandLayout.setVisibility(View.GONE);
			collapseLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.orderButton:
			AppConfig config = BaseApplication.getAppConfig();
			// In mode 1 the business goes back to the caller with result 102 and the screen
			// finishes, with no login check.
			if (displayMode == 1) {// 来自下单
				Intent data = new Intent();
				data.putExtra("businessCode", businessCode);
				data.putExtra("businessName", businessName);
				setResult(102, data);
				finish();
				return;
			}
			if (!config.isLoggedIn()) {
				// Uses the industry from the intent, unlike onOrder, which uses the row's
				// industry.
				pendingIndustryCode = industryCode;
				pendingIndustryName = industryName;

				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivityForResult(intent2, 0);
			} else {
				ActivityHeapHelper heap = ActivityHeapHelper.getDefault();
				// When the screen below this one is BusinessFilterByAreaActivity, the choice is
				// returned to it with result 2 instead of opening the order screen.
				if (heap.getCount() > 1 && heap.get(heap.getCount() - 2) instanceof BusinessFilterByAreaActivity) {
					Intent data = new Intent();
					data.putExtra("businessCode", businessCode);
					data.putExtra("businessName", businessName);
					data.putExtra("industryCode", industryCode);
					data.putExtra("industryName", industryName);
					setResult(2, data);
					finish();
				} else {
					Intent intent2 = new Intent(this,
							OrderConfirmActivity.class);
					intent2.putExtra("businessCode", businessCode);
					intent2.putExtra("businessName", businessName);
					intent2.putExtra("industryCode", industryCode);
					intent2.putExtra("industryName", industryName);
					startActivity(intent2);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Appends to tagContainer. With no tags it adds a single "价格:面议" label. Otherwise each
	 * non-empty tag becomes white text, followed by a dianpo_icon separator unless it has the last
	 * index. For example, ["a","","b"] gives a, separator, b, while ["a",""] gives a, separator,
	 * because index 0 is not the last.
	 */
	public void showTags() {
		String[] tags = businessDetail.descriptions;
		if (tags == null || tags.length == 0) {
			TextView text = new TextView(this);
			text.setText("价格:面议");
			tagContainer.addView(text);
		} else {
			for (int i = 0; i < tags.length; i++) {
				if (!TextUtils.isEmpty(tags[i])) {
					TextView text = new TextView(this);
					text.setText(tags[i]);
					text.setTextColor(getResources().getColor(R.color.white));
					tagContainer.addView(text);
					if (i != tags.length - 1) {
						LayoutInflater.from(this).inflate(R.layout.dianpo_icon,
								tagContainer);
					}
				}
			}
		}
	}

	@Override
	public synchronized void onError(BaseResponseHandler baseResponse) {
		LogUtil.d("BusinessDetailActivity", "onError");
		BaseResponse data = baseResponse.getResponse();
		BusinessInfo info = null;
		if (data instanceof BusinessResponse) {
			LogUtil.d("BusinessDetailActivity", "GetBusinessResponse");
			info = ((BusinessResponse) data).error;
			industryContainer.setVisibility(View.GONE);
			showIndustries();
		} else if (data instanceof GetIntroductionResponse) {
			LogUtil.d("BusinessDetailActivity", "GetIntroductionBusinessResponse");
			info = ((GetIntroductionResponse) data).error;
			introduction = getString(R.string.description_not_supply);
			showIntroduction();
		}
		if (info != null) {
			LogUtil.d("BusinessDetailActivity", "" + info.getMessage());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0: {// 检查登陆
			if (100 == resultCode) {
				Intent intent = new Intent(this, OrderConfirmActivity.class);
				intent.putExtra("businessCode", businessCode);
				intent.putExtra("businessName", businessName);
				intent.putExtra("industryCode", pendingIndustryCode);
				intent.putExtra("industryName", pendingIndustryName);
				startActivity(intent);
			}
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.business_detail);

		// displayMode is read before readIntent, which checks it to decide whether to show the
		// industry header.
		displayMode = getIntent().getIntExtra("BusinessDisplayMode", 0);
		recommendedFlag = getIntent().getStringExtra(
				"intent_key_recommended_business");
		// 缓存用户信息
		userInfo = BaseApplication.getAppConfig().getUserManager()
				.getUserInfo();

		industryContainer = findViewById(R.id.industryContainer);
		industryNameView = (TextView) findViewById(R.id.industryName);
		orderButton = (Button) findViewById(R.id.orderButton);
		// An "orderStr" extra of 1 labels the button with service_date; any other value, including
		// a missing extra, gives "立即下单".
		int info = getIntent().getIntExtra("orderStr", 0);
		if (info == 1) {
			orderButton.setText(R.string.service_date);
		} else {
			orderButton.setText("立即下单");
		}
		ratingLayout = findViewById(R.id.ratingLayout);

		frontCoverView = (ImageView) findViewById(R.id.frontCover);
		nameView = (TextView) findViewById(R.id.name);
		ratingBar = (RatingBar) findViewById(R.id.rating);

		expandLayout = findViewById(R.id.expandLayout);
		introView = (TextView) findViewById(R.id.intro);
		expandButton = findViewById(R.id.expand);

		collapseLayout = findViewById(R.id.collapseLayout);
		shortIntroView = (TextView) findViewById(R.id.shortIntro);
		collapseButton = findViewById(R.id.collapse);

		emailContainer = findViewById(R.id.emailContainer);
		emailsView = (TextView) findViewById(R.id.emails);

		phonesView = (TextView) findViewById(R.id.phones);

		addressView = (TextView) findViewById(R.id.address);

		picturesList = (HorizontalListView) findViewById(R.id.pictures);

		ratingView = (RatingView) findViewById(R.id.business_detail_rating);
		ratingView.setStarDrawable(R.drawable.ic_rating_red_star);
		promotionTitleView = (TextView) findViewById(R.id.promotionTitle);
		promotionStartView = (TextView) findViewById(R.id.promotionStart);
		promotionEndView = (TextView) findViewById(R.id.promotionEnd);
		promotionDescView = (TextView) findViewById(R.id.promotionDesc);
		promotionLayout = findViewById(R.id.promotionLayout);

		// 标签
		tagContainer = (ViewGroup) findViewById(R.id.business_detail_tag_ll);

		ratingView.setOnClickListener(new RatingClickListener(this));
		ratingView.setRateable(false);
		ratingLayout.setOnClickListener(this);

		noIndustryView = findViewById(R.id.noIndustry);
		noRatingView = findViewById(R.id.noRating);
		industryMatchList = (IndustryChoiceMatchListView) findViewById(R.id.industryList);
		industryListLayout = findViewById(R.id.industryListLayout);
		serviceLayout = findViewById(R.id.serviceLayout);
		// The lists exist before readIntent sends any request, because splitContacts clears them
		// before filling them.
		phoneNumbers = new ArrayList();
		emails = new ArrayList();
		pictures = new ArrayList();

		businessPresenter = new BusinessPresenter();
		businessPresenter.setListener(this);
		introductionPresenter = new IntroductionPresenter();
		introductionPresenter.setListener(this);
		orderButton.setOnClickListener(this);
		expandLayout.setOnClickListener(this);
		collapseLayout.setOnClickListener(this);
		picturesAdapter = new PictureAdapter(this);
		picturesList.setAdapter(picturesAdapter);
		picturesList.setOnItemClickListener(this);
		industryMatchList.setOnOrderButtonClickListener(this);
		serviceLayout.setOnClickListener(this);
		// Two DAO instances: one serves the full industry list, the other the name lookups in
		// showIndustries.
		industryDao = new IndustryDao();
		industryNameDao = new IndustryDao();

		// 是否推介标识
		recommendIcon = (ImageView) findViewById(R.id.item_recommend_icon);
		// The recommended icon is shown only when the flag is exactly "100".
		if (!TextUtils.isEmpty(recommendedFlag)) {
			if ("100".equals(recommendedFlag)) {
				recommendIcon.setVisibility(View.VISIBLE);
			}

		}
		// Runs last, because it needs every view and presenter set up above.
		readIntent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (businessPresenter != null) {
			businessPresenter.setListener((ResponseListener) null);
		}
		if (introductionPresenter != null) {
			introductionPresenter.setListener((ResponseListener) null);
		}
		if (promotionListPresenter != null) {
			promotionListPresenter.setListener((ResponseListener) null);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter's items are the BusinessContact objects from filterPictures, and their value
		// is passed to DialogActivity as the image URL.
		BusinessContact picture = (BusinessContact) picturesAdapter
				.getItem(position);
		Intent dialogIntent = new Intent(this, DialogActivity.class);
		dialogIntent.putExtra("intent_key_image_url", picture.value);
		startActivity(dialogIntent);
		LogUtil.d("BusinessDetailActivity", "onItemClick:" + picture.value);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up arrow finishes this screen.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 推介标识
	private String recommendedFlag = null;

	private ImageView recommendIcon;

	@Override
	protected void onResume() {
		super.onResume();
	}
}
