/*
 * Shows the detail screen for one promotion passed in the launching intent, together with the
 * business that runs it. onCreate checks the promotion, fills its title, times and summary, then
 * sends the introduction, business and promotion-list requests. Their answers come back through
 * onResponse or onError, which pick the display step by response type: contacts, cover, info,
 * pictures and industries for the business, plus the introduction and the first rating comment.
 * Ordering starts either from the industry list through onOrder or from the promotion's order
 * button. If the user is not logged in, onOrder stores the chosen industry in pending fields and
 * onActivityResult reads them back after login.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.PictureAdapter;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.base.ContactType;
import cn.cq.besttone.app.hskp.base.Formats;
import cn.cq.besttone.app.hskp.net.BusinessInfo;
import cn.cq.besttone.app.hskp.net.request.impl.BusinessRequest2;
import cn.cq.besttone.app.hskp.net.request.impl.IntroductionRequest;
import cn.cq.besttone.app.hskp.net.request.impl.PromotionListRequest;
import cn.cq.besttone.app.hskp.net.response.BaseResponse;
import cn.cq.besttone.app.hskp.net.response.BusinessContact;
import cn.cq.besttone.app.hskp.net.response.BusinessDetail;
import cn.cq.besttone.app.hskp.net.response.BusinessResponse;
import cn.cq.besttone.app.hskp.net.response.CommentItem;
import cn.cq.besttone.app.hskp.net.response.GetIntroductionResponse;
import cn.cq.besttone.app.hskp.net.response.Promotion;
import cn.cq.besttone.app.hskp.net.response.RatingPage;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.BusinessPresenter;
import cn.cq.besttone.app.hskp.net.response.handler.IntroductionPresenter;
import cn.cq.besttone.app.hskp.net.response.handler.PromotionListPresenter;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.database.dao.IndustryDao;
import cn.cq.besttone.app.hskp.database.model.IndustryModel;
import cn.cq.besttone.app.hskp.database.model.T_BusinessCommentsCacheModel;
import cn.cq.besttone.app.hskp.database.model.UserInfo;
import cn.cq.besttone.app.hskp.util.DateUtil;
import cn.cq.besttone.app.hskp.util.RatingCalculator;
import cn.cq.besttone.app.hskp.widget.HorizontalListView;
import cn.cq.besttone.app.hskp.widget.IndustryChoiceListener;
import cn.cq.besttone.app.hskp.widget.IndustryChoiceMatchListView;
import cn.cq.besttone.app.hskp.widget.RatingView;
import cn.cq.besttone.library.core.util.LogUtil;

import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for its own buttons (onClick), the picture strip (onItemClick), all three
 * presenters (onResponse and onError) and the industry list's order buttons (onOrder).
 */
public class PromotionDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ResponseListener, IndustryChoiceListener {

    private View loadingView;

    private TextView businessNameView;
    private ImageView frontCoverView;
    private RatingBar ratingBar;
    private TextView introductionView;
    private TextView shortIntroductionView;

    private TextView phonesView;
    private TextView descriptionView;

    private View collapseButton;
    private View expandButton;

    private View expandLink;
    private View collapseLink;

    private View emailContainer;
    private TextView emailView;

    /**
     * fillContacts clears and refills this list and the two below on each business response, so
     * they only ever hold the latest contact array.
     */
    private ArrayList<String> phoneNumbers = new ArrayList<String>();
    private ArrayList<String> emails = new ArrayList<String>();
    private ArrayList<String> pictures = new ArrayList<String>();

    private HorizontalListView pictureListView;
    private PictureAdapter pictureAdapter;


    /**
     * Holds the value of the last PIC_FRONTCOVER contact seen by fillContacts. It is not reset
     * there, so a contact list without a cover keeps any earlier value.
     */
    private String frontCoverUrl;

    private BusinessRequest2 businessRequest;
    private IntroductionRequest introductionRequest;

    private BusinessPresenter businessPresenter;
    private IntroductionPresenter introductionPresenter;

    private BusinessDetail businessDetail;
    private String introduction;

    private int businessCode;
    private String businessName;

    private IndustryChoiceMatchListView industryListView;

    private View noIndustryView;
    private View noRatingView;

    private View industryTitleView;
    private View serviceButtonView;

    /**
     * The industry chosen before a login was needed; onActivityResult reads it for request code 0.
     */
    private String pendingIndustryCode;
    private String pendingIndustryName;

    /**
     * industryDao supplies the full industry list in showIndustries, while industryNameDao is used
     * only to look up single names by code.
     */
    private IndustryDao industryDao;
    private IndustryDao industryNameDao;
    
    private ImageView recommendedBadge;
    
    private String industryName;
    private String industryCode;
    /**
     * Only the value "100" shows the recommended badge in onCreate.
     */
    private String recommendedCode;

    private PromotionListRequest promotionListRequest;
    private PromotionListPresenter promotionListPresenter;

    /**
     * Set when loadPromotions sends its request and passed unchanged to the rating list screen.
     */
    private String requestTime;

    private View promotionTitleContainer;
    private TextView promotionTitleView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView promotionSummaryView;
    private Promotion promotion;

    private Button orderButton;
    
    UserInfo userInfo;

    /**
     * Stays 1 unless the intent carries intent_key_from_type. Only 2 lets the order button open
     * order confirmation; any other value just closes the screen.
     */
    private int fromType = 1;

    private RatingView ratingView;
    /**
     * Assigned only when a rating page with at least one comment arrives, so the rating list may
     * receive null.
     */
    private RatingPage ratingResult;
    private View ratingContainer;

    /**
     * Shows at most one comment, the first in the page, by copying its fields into a cache model
     * for RatingView. An empty or null list hides both rating views and shows the no-rating view
     * instead.
     */
    private void showRating(RatingPage rating) {
        if (rating.comments == null || rating.comments.size() == 0) {
            ratingView.setVisibility(View.GONE);
            ratingContainer.setVisibility(View.GONE);
            noRatingView.setVisibility(View.VISIBLE);
        } else {
            ratingResult = rating;
            ratingView.setVisibility(View.VISIBLE);
            ratingContainer.setVisibility(View.VISIBLE);
            noRatingView.setVisibility(View.GONE);
            CommentItem item = rating.comments.get(0);
            T_BusinessCommentsCacheModel model = new T_BusinessCommentsCacheModel();
            model.attitude = item.attitude;
            // The comment item carries no business id, so this screen's businessCode is used.
            model.businessId = businessCode;
            model.comments = item.comments;
            model.guid = item.guid;
            model.overall = item.overall;
            model.quality = item.quality;
            model.timely = item.timely;
            model.userId = item.userId;
            model.userMobile = item.userMobile;
            ratingView.bind(model);
        }
    }

    /**
     * Sorts contacts by comparing their type with enum constant names. TEL and TEL_CELL both go to
     * phoneNumbers in array order, and types that match no branch are skipped.
     */
    private void fillContacts(BusinessContact[] contacts) {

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
     * Returns null for a null or empty array. Otherwise it returns the PIC contacts sorted by
     * PictureComparator, which is an empty list when none are pictures.
     */
    private ArrayList<BusinessContact> filterPictures(BusinessContact[] contacts) {

        // Starts as null so the early return gives null, not an empty list, for a missing or empty
        // array.
        ArrayList<BusinessContact> pictures = null;

        if (contacts == null || contacts.length == 0) {
            return pictures;
        }

        pictures = new ArrayList<BusinessContact>();

        for (BusinessContact contact : contacts) {

            if (ContactType.PIC.name().equals(contact.type)) {
                pictures.add(contact);
            }
        }

        Collections.sort(pictures, new PictureComparator(this));

        return pictures;
    }

    /**
     * Asks for the first page of up to 10 promotions of this business. A guest is sent as user id
     * 0 with a null mobile.
     */
    private void loadPromotions() {

        promotionListRequest = new PromotionListRequest();
        promotionListPresenter = new PromotionListPresenter();
        promotionListPresenter.setListener(this);

        // Records the send time in Formats.DATE_TIME_FORMAT. The same string is later handed to
        // the rating list screen.
        requestTime = Formats.DATE_TIME_FORMAT.format(new Date());

        int userId = 0;
        String phoneNumber = null;
        if (userInfo != null) {
            userId = userInfo.userId;
            phoneNumber = userInfo.mobile;
        }

        promotionListRequest.setBusinessCode(businessCode).setPage(1).setPageSize(10)
                .setMobile(phoneNumber).setRequestTime(requestTime).setUserId(userId)
                .send(this, promotionListPresenter);
    }

    /**
     * Must run after fillContacts, because it reads frontCoverUrl. A null URL, a loading delay and
     * a failed load all show the default cover, and loaded images get rounded corners of radius 3.
     */
    private void loadFrontCover() {


        ImageLoader loader = ImageLoader.getInstance();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_default_business_cover)
                .showImageForEmptyUri(R.drawable.img_default_business_cover)
                .showImageOnFail(R.drawable.img_default_business_cover)
                .displayer(new RoundedBitmapDisplayer(3))
                .build();

        loader.displayImage(frontCoverUrl, frontCoverView, options, null);
    }

    /**
     * The short view gets at most the first 100 characters. For a 150-character text it shows
     * characters 0 to 99 plus "...", 103 in all, and both links appear. A text of exactly 100
     * characters is shown whole, with no links.
     */
    private void showIntroduction() {

        if (!TextUtils.isEmpty(introduction)) {
            introductionView.setText(introduction);
            if (introduction.length() > 100) {
                shortIntroductionView.setText(introduction.substring(0, 100) + "...");
                collapseLink.setVisibility(View.VISIBLE);
                expandLink.setVisibility(View.VISIBLE);
            } else {
                shortIntroductionView.setText(introduction);
                collapseLink.setVisibility(View.GONE);
                expandLink.setVisibility(View.GONE);
            }
        } else {
            introductionView.setText(getString(R.string.no_introduction));
            shortIntroductionView.setText(getString(R.string.no_introduction));
            collapseLink.setVisibility(View.GONE);
            expandLink.setVisibility(View.GONE);
        }
    }

    /**
     * Depends on fillContacts having filled phoneNumbers and emails first.
     */
    private void showBusinessInfo() {

        businessNameView.setText(businessDetail.name);

        // With no ratings the bar shows 0, and RatingCalculator is not called. Its result is
        // stored as an int, so the bar only ever shows whole stars.
        int rating = 0;
        if (businessDetail.ratingCount != 0) {
            rating = RatingCalculator
                    .calculate(businessDetail.ratingSum, businessDetail.ratingCount);
        }
        ratingBar.setRating(rating);

        Object[] phones = phoneNumbers.toArray();

        // Phone numbers are joined with <br/> and parsed as HTML so each appears on its own line.
        Spanned phoneText = Html.fromHtml(TextUtils.join("<br/>", phones));

        // With no phone numbers the join gives an empty string. The phone view is cleared, but
        // unlike the email block it is not hidden.
        phonesView.setText(phoneText);

        if (businessDetail.description != null && businessDetail.description.length() != 0) {
            descriptionView.setText(businessDetail.description);
        } else {
            descriptionView.setText("");
        }

        Object[] emailArray = emails.toArray();

        if (emailArray.length == 0) {
            emailContainer.setVisibility(View.GONE);
        } else {

            Spanned emailText = Html.fromHtml(TextUtils.join("<br/>", emailArray));

            emailContainer.setVisibility(View.VISIBLE);
            emailView.setText(emailText);
        }
    }

    /**
     * Only makes the picture strip visible and never hides it. The adapter gets the sorted PIC
     * contacts, or null when the business has no contacts.
     */
    private void showPictures() {

        ArrayList<BusinessContact> pictures = filterPictures(businessDetail.contacts);

        if (pictures != null && pictures.size() != 0) {
            pictureListView.setVisibility(View.VISIBLE);
        }

        pictureAdapter.setPictures(pictures);
    }

    /**
     * Shows the business's industries, or the "no industry" view when the detail or its industries
     * are null. This is also reached from onError, where businessDetail may still be null.
     */
    private void showIndustries() {

        
            if (businessDetail == null || businessDetail.industries == null) {
                noIndustryView.setVisibility(View.VISIBLE);
                industryListView.setVisibility(View.GONE);
                industryTitleView.setVisibility(View.GONE);
            } else {
                noIndustryView.setVisibility(View.GONE);
                industryListView.setVisibility(View.VISIBLE);
                industryTitleView.setVisibility(View.VISIBLE);
                // Industries are built in one of two ways. If the local table returns null, or
                // none of its rows match, at most the first 7 business industries are shown and
                // each name is looked up by code. Otherwise the matching local models are shown,
                // in the business's order.
                int nums = businessDetail.industries.length;
                List<IndustryModel> industries = new ArrayList<IndustryModel>();
              
                List<IndustryModel> industrymodels = industryDao.getAllIndustries();
                if(industrymodels==null){
                 
                    int length = 0;
                    // Caps the fallback at 7 entries: 10 business industries give 7, and 3 give 3.
                    length = nums <= 7?nums:7;
                    for (int i = 0; i < length; i++) {
                        IndustryModel iModel = new IndustryModel();
                        iModel.industryCode = businessDetail.industries[i].industryCode;
                        iModel.industryName=industryNameDao.getIndustryName(new String[]{iModel.industryCode});
                        industries.add(iModel);
                    }
                }else{
                // Compares every business industry with every local model. A code that appears
                // twice in the business list adds its model twice.
                for (int i = 0; i < nums; i++) {//遍历所有行业
                    for (IndustryModel iModel : industrymodels) {
                        if (iModel.industryCode.equals(businessDetail.industries[i].industryCode)) {
                            industries.add(iModel);
                        }
                    }
                }
                // industries is never null here, so only the size test matters. No matches leads
                // to the same first-7 fallback as a null table.
                if(industries==null||industries.size()==0){
                    int length = 0;
                    length = nums <= 7?nums:7;
                    for (int i = 0; i < length; i++) {
                        IndustryModel iModel = new IndustryModel();
                        iModel.industryCode = businessDetail.industries[i].industryCode;
                        iModel.industryName=industryNameDao.getIndustryName(new String[]{iModel.industryCode});
                        industries.add(iModel);
                    }
                }
                }

                industryListView.setIndustry(industries);
            }
    }

    /**
     * The up arrow set here is handled in onOptionsItemSelected, which closes the screen.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(R.string.title_promotion_detail);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public synchronized void onResponse(BaseResponseHandler response) {
        BaseResponse result = response.getResponse();

        if (result instanceof BusinessResponse) {
            // Only the business response hides the loading view. fillContacts has to run before
            // loadFrontCover and showBusinessInfo, which read the fields it fills.
            businessDetail = ((BusinessResponse) result).detail;
            loadingView.setVisibility(View.GONE);
            fillContacts(businessDetail.contacts);
            loadFrontCover();
            showBusinessInfo();
            showPictures();
            showIndustries();
        } else if (result instanceof GetIntroductionResponse) {
            GetIntroductionResponse r = (GetIntroductionResponse) result;
            introduction = r.introduction;
            showIntroduction();
        }
        else if (result instanceof RatingPage) {
            RatingPage r = (RatingPage) result;
            showRating(r);
        }

    }

    @Override
    public void onOrder(String industryCode, String industryName) {

        if (!BaseApplication.getAppConfig().isLoggedIn()) {
            pendingIndustryCode = industryCode;
            pendingIndustryName = industryName;
            startActivityForResult(new Intent(this, LoginActivity.class), 0);
            return;
        }

        Intent intent = new Intent(this, OrderConfirmActivity.class);
        intent.putExtra("businessCode", businessCode);
        intent.putExtra("businessName", businessName);
        intent.putExtra("industryCode", industryCode);
        intent.putExtra("industryName", industryName);
        startActivity(intent);
    }

    @Override
    public synchronized void onError(BaseResponseHandler response) {
        LogUtil.d("PromotionDetail2Activity", "onError");
        BusinessInfo error = null;
        BaseResponse result = response.getResponse();

        if (result instanceof BusinessResponse) {
            LogUtil.d("PromotionDetail2Activity", "GetBusinessResponse");
            BusinessResponse r = (BusinessResponse) result;
            error = r.error;
            // showIndustries is still called on failure. With businessDetail still null it shows
            // the no-industry view.
            loadingView.setVisibility(View.GONE);
            showIndustries();
        } else if (result instanceof GetIntroductionResponse) {
            LogUtil.d("PromotionDetail2Activity", "GetIntroductionBusinessResponse");
            GetIntroductionResponse r = (GetIntroductionResponse) result;
            error = r.error;
            // The no_description string stands in for the text, so showIntroduction displays it
            // instead of no_introduction.
            introduction = getString(R.string.no_description);
            showIntroduction();
        }

        if (error != null) {
            LogUtil.d("PromotionDetail2Activity", "" + error.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 0 is the login started by onOrder. Only result code 100
            // continues to order confirmation, using the industry remembered before login.
            case 0:
                if (100 == resultCode) {
                    Intent intent = new Intent(this, OrderConfirmActivity.class);
                    intent.putExtra("businessCode", businessCode);
                    intent.putExtra("businessName", businessName);
                    intent.putExtra("industryCode", pendingIndustryCode);
                    intent.putExtra("industryName", pendingIndustryName);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
            case R.id.layout_promotion_item_order_button:
                // Both ends of the window are inclusive and both times are parsed in the
                // "yyyy-MM-dd HH:mm:ss" format. Outside the window a click does nothing; onCreate
                // has already changed the button text for that case.
                if (System.currentTimeMillis()>=DateUtil.parse(promotion.getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime()
                        &&System.currentTimeMillis()<=DateUtil.parse(promotion.getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime()
                        ) {
                    if (fromType == 2) {
                        if(!BaseApplication.getAppConfig().isLoggedIn()){
                            // This login is started with startActivity, not
                            // startActivityForResult, so onActivityResult is not called for it.
                            // The user has to press order again after logging in.
                            pendingIndustryCode = industryCode;
                            pendingIndustryName = industryName;
                            Intent login = new Intent(this, LoginActivity.class).putExtra("from_type", 3);
                            startActivity(login);
                            // stay on this screen while the user logs in
                            break;
                        }else {
                            Intent intent = new Intent(this, OrderConfirmActivity.class);
                            intent.putExtra("key_promotion_id", promotion.getId());
                            intent.putExtra("key_from_type", 2);
                            intent.putExtra("businessCode", promotion.getBusinessCode());
                            intent.putExtra("businessName", promotion.getBusinessName());
                            intent.putExtra("industryCode", promotion.getIndustryCode());
                            // The industry name is looked up again from the promotion's industry
                            // code, not taken from the industryName field.
                            intent.putExtra("industryName", industryNameDao.getIndustryName(new String[]{promotion.getIndustryCode()}));
                            intent.putExtra("key_promotion", promotion);
                            startActivity(intent);
                        }
                    }
                    // Reached for every fromType in the window, except a guest with fromType 2,
                    // whose break skips it.
                    finish();
                }
                break;
            // Expand and collapse just swap which of the two buttons is visible.
            case R.id.layout_business_detail_expand_button:
                collapseButton.setVisibility(View.VISIBLE);
                expandButton.setVisibility(View.GONE);
                break;
            case R.id.layout_business_detail_collapse_button:
                collapseButton.setVisibility(View.GONE);
                expandButton.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_business_comment_view:
                // Until the business response has arrived (or when it failed) businessDetail is
                // null, and the service screen gets no industries.
                Intent intent = new Intent(this, BusinessServiceShowActivity.class);
                intent.putExtra("BusinessCode",
                        businessCode);
                intent.putExtra("BusinessName",
                        businessName);
                intent.putExtra("Industries",
                        RatingCalculator.getIndustryCodes(businessDetail == null ? null : businessDetail.industries));
                startActivity(intent);
                break;
            case R.id.layout_business_my_comment_list:
                // ratingResult is null unless a rating page with comments has arrived. This case
                // has no break of its own, so it falls into default, which only breaks.
                Intent intent1 = new Intent(this, BusinessRatingListActivity.class);
                intent1.putExtra("Rating", ratingResult);
                intent1.putExtra("BusinessCode", businessCode);
                intent1.putExtra("BusinessName", businessName);
                intent1.putExtra("RequestTime", requestTime);
                startActivity(intent1);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promotion_detail);

        recommendedCode = getIntent().getStringExtra("intent_key_recommended_business");
        promotion = (Promotion) getIntent().getSerializableExtra("intent_key_promotion");
        // A missing promotion closes the screen before any view is looked up. That is why
        // onDestroy checks each presenter for null.
        if(promotion==null){
            Toast.makeText(PromotionDetailActivity.this, "获取活动详情异常", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        businessCode = promotion.getBusinessCode();
        businessName = promotion.getBusinessName();
        
        industryCode = promotion.getIndustryCode();
        // Uses a separate IndustryDao because the industryDao fields are only created further
        // down.
        industryName = new IndustryDao().getIndustryName(new String[]{industryCode});
        // A zero business code or an empty industry code is rejected with the same message as a
        // missing promotion.
        if (businessCode == 0 || TextUtils.isEmpty(industryCode)) {
            Toast.makeText(PromotionDetailActivity.this, "获取活动详情异常", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        
        if(getIntent().hasExtra("intent_key_from_type")){
            fromType = getIntent().getIntExtra("intent_key_from_type", 1);
        }
        
        // May be null for a guest; loadPromotions allows for that.
        userInfo = BaseApplication.getAppConfig().getUserManager().getUserInfo();
        
        loadingView = findViewById(R.id.layout_loading);
        ratingContainer = findViewById(R.id.layout_business_my_comment_list);
        frontCoverView = (ImageView) findViewById(R.id.layout_business_info_cover);
        businessNameView = (TextView) findViewById(R.id.layout_business_info_name);
        ratingBar = (RatingBar) findViewById(R.id.layout_business_info_rating);

        collapseButton = findViewById(R.id.layout_business_detail_collapse_button);
        introductionView = (TextView) findViewById(R.id.layout_company_profile);
        expandLink = findViewById(R.id.layout_business_detail_expand_link);
        expandButton = findViewById(R.id.layout_business_detail_expand_button);

        shortIntroductionView = (TextView) findViewById(R.id.layout_company_profile_short);
        collapseLink = findViewById(R.id.layout_business_detail_collapse_link);

        emailContainer = findViewById(R.id.layout_business_email);
        emailView = (TextView) findViewById(R.id.layout_business_email_detail);

        phonesView = (TextView) findViewById(R.id.layout_business_phone_detail);
        descriptionView = (TextView) findViewById(R.id.layout_business_description_detail);

        pictureListView = (HorizontalListView) findViewById(R.id.layout_business_picture_list);

        ratingView = (RatingView) findViewById(R.id.layout_business_comment);

        ratingView.setEmptyImage(R.drawable.img_logo_user_2);

        promotionSummaryView = (TextView) findViewById(R.id.layout_promotion_item_summary);
        startTimeView = (TextView) findViewById(R.id.layout_promotion_item_start_time);
        endTimeView = (TextView) findViewById(R.id.layout_promotion_item_end_time);
        promotionTitleView = (TextView) findViewById(R.id.layout_promotion_item_title);
        promotionTitleContainer = findViewById(R.id.layout_promotion_item_title_container);
        promotionTitleContainer.setVisibility(View.VISIBLE);

        promotionTitleView.setText(promotion.getTitle());
        startTimeView.setText(promotion.getStartTime());
        endTimeView.setText(promotion.getEndTime());
        promotionSummaryView.setText(promotion.getDescription());

        // The rating view has its own click listener and is set as not rateable, so it only
        // displays. The surrounding container opens the rating list through onClick.
        ratingView.setOnClickListener(new RatingClickListener(this));
        ratingView.setRateable(false);

        ratingContainer.setOnClickListener(this);

        noIndustryView = findViewById(R.id.layout_no_business);
        noRatingView = findViewById(R.id.layout_no_my_comment);
        industryListView = (IndustryChoiceMatchListView) findViewById(R.id.layout_business_industry_list);
        industryTitleView = findViewById(R.id.layout_business_info_industry_bar);
        serviceButtonView = findViewById(R.id.layout_business_comment_view);

        businessPresenter = new BusinessPresenter();
        businessPresenter.setListener(this);

        introductionPresenter = new IntroductionPresenter();
        introductionPresenter.setListener(this);

        orderButton = (Button) findViewById(R.id.layout_promotion_item_order_button);

        orderButton.setOnClickListener(this);
        collapseButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);

        pictureAdapter = new PictureAdapter(this);
        pictureListView.setAdapter(pictureAdapter);
        pictureListView.setOnItemClickListener(this);

        industryListView.setOnOrderButtonClickListener(this);
        serviceButtonView.setOnClickListener(this);

        // Both DAOs are created before the requests below are sent, because showIndustries uses
        // them when the business response or error arrives.
        industryDao = new IndustryDao();
        this.industryNameDao = new IndustryDao();
        
        recommendedBadge = (ImageView) findViewById(R.id.img_business_info_recommanded);
        
        // Any other code, or none, leaves the badge as the layout defines it.
        if (!TextUtils.isEmpty(recommendedCode)) {
            if ("100".equals(recommendedCode)) {
                recommendedBadge.setVisibility(View.VISIBLE);
            }
        }

        // Both requests are sent before loadPromotions. Their responses can arrive in any order,
        // which onResponse handles by checking the response type.
        introductionRequest = new IntroductionRequest();
        introductionRequest.setBusinessCode(businessCode).send(this, introductionPresenter);

        businessRequest = new BusinessRequest2();
        businessRequest.setBusinessCode(businessCode).send(this, businessPresenter);

        loadPromotions();
        // The two checks are independent: before the start the text says not started, after the
        // end it says finished. Inside the window the layout's text is kept.
        if(System.currentTimeMillis()<DateUtil.parse(promotion.getStartTime(), "yyyy-MM-dd HH:mm:ss").getTime()){
            orderButton.setText(R.string.title_order_promotion_no_start);
        }
        if(System.currentTimeMillis()>DateUtil.parse(promotion.getEndTime(), "yyyy-MM-dd HH:mm:ss").getTime()){
            orderButton.setText(R.string.title_order_promotion_finish);
        }
        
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Adapter items are BusinessContact objects; the contact's value is passed to
        // DialogActivity as the image URL.
        BusinessContact contact = (BusinessContact) pictureAdapter.getItem(position);
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra("intent_key_image_url", contact.value);
        startActivity(intent);

        LogUtil.d("PromotionDetail2Activity", "onItemClick:" + contact.value);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen; every other item is passed to the base class, and its result is
        // returned.
        boolean result = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
