/*
 * Shows one staff member's profile, passed as an EmployeeProfile under the "data" argument, and
 * drives the actions available on it. onCreate reads the profile and the share strings,
 * onCreateView binds every label and click target, and onActivityCreated starts CommentCountTask
 * to fill the rating labels. Taps on content, standard, the rating labels and booking open
 * CommonActivity with a fragment and a bundle carrying the same profile. Favorite and share taps
 * run their own tasks instead. The package-private fields context, staff, shareDialog and the
 * three rating TextViews are shared with FavoriteTask, CommentCountTask and ShareTargetListener,
 * which read or update them directly.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.common.RegionDao;
import cn.cq.besttone.app.hskp.common.ShareHelper;
import cn.cq.besttone.app.hskp.model.EmployeeProfile;
import cn.cq.besttone.app.hskp.view.ShareDialog;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.util.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.Serializable;
import java.lang.ref.SoftReference;

public class StaffDetailFragment extends Fragment implements View.OnClickListener,
		Serializable {

	private static final long serialVersionUID = -7183679778808857129L;
	/**
	 * Set from getActivity in onCreate; the helper tasks, setFormattedText and formatAddress all
	 * rely on it, so none of them work before onCreate.
	 */
	Context context;
	/**
	 * The profile being shown; FavoriteTask reads its ids and flips its favorite flag in place.
	 */
	EmployeeProfile staff;
	private ImageLoader imageLoader;
	/**
	 * Created anew on each share tap; ShareTargetListener dismisses it before starting a share.
	 */
	ShareDialog shareDialog;
	/**
	 * Starts as the generic share text; each share tap replaces it with text built from the good
	 * name and the staff name.
	 */
	private String shareContent;
	private String shareUrl;
	/**
	 * Stored by bindViews so updateFavoriteButton can find the favorite button later, including
	 * when FavoriteTask delivers.
	 */
	private View rootView;
	/**
	 * CommentCountTask fills these three labels with counts; taps on them open the comment list
	 * for that rating.
	 */
	TextView satisfiedTv;
	TextView okTv;
	TextView improveTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		imageLoader = new ImageLoader(CRApplication.getService().getClient(), context);
		// The arguments must carry the profile under "data", since every later step reads staff.
		staff = (EmployeeProfile) getArguments().getSerializable("data");
		shareContent = getString(R.string.text_share_content);
		shareUrl = getString(R.string.text_share_url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This local hides the field of the same name; bindViews is what assigns the field.
		View rootView = inflater.inflate(R.layout.fragment_staff_detail,
				container, false);
		this.bindViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started after the view exists, because the task writes into the rating labels that
		// bindViews has already looked up.
		loadCommentCounts();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		// Every case that breaks out of the switch shares this intent and bundle; the favorite and
		// share cases return early and leave them unused.
		Intent intent = new Intent(context, CommonActivity.class);
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.staff_detail_product_content:
			intent.putExtra("topTitle", "服务内容");
			intent.putExtra("fragment", new ProductContentFragment());
			intent.putExtra("fragmentName", "contentStandardFragment");
			intent.putExtra("title", "服务内容");
			bundle.putSerializable("data", staff);
			break;
		case R.id.staff_detail_product_standard:
			intent.putExtra("topTitle", "服务标准");
			intent.putExtra("fragment", new ProductContentFragment());
			intent.putExtra("fragmentName", "contentStandardFragment");
			intent.putExtra("title", "服务标准");
			bundle.putSerializable("data", staff);
			break;
		case R.id.staff_detail_satisfied_tv:
			intent.putExtra("topTitle", "用户评价");
			intent.putExtra("fragment", new CommentListFragment());
			intent.putExtra("fragmentName", "commentDetailFragment");
			intent.putExtra("title", "服务内容");
			// totalrate is 3, 2 or 1 for the satisfied, ok and improve labels respectively; the
			// three cases are otherwise identical.
			bundle.putInt("totalrate", 3);
			bundle.putSerializable("data", staff);
			break;
		case R.id.staff_detail_ok_tv:
			intent.putExtra("topTitle", "用户评价");
			intent.putExtra("fragment", new CommentListFragment());
			intent.putExtra("fragmentName", "commentDetailFragment");
			intent.putExtra("title", "服务内容");
			bundle.putInt("totalrate", 2);
			bundle.putSerializable("data", staff);
			break;
		case R.id.staff_detail_improve_tv:
			intent.putExtra("topTitle", "用户评价");
			intent.putExtra("fragment", new CommentListFragment());
			intent.putExtra("fragmentName", "commentDetailFragment");
			intent.putExtra("title", "服务内容");
			bundle.putInt("totalrate", 1);
			bundle.putSerializable("data", staff);
			break;
		case R.id.staff_detail_book_order_btn:
			// With user info present, the booking fragment is set up and the break inside the if
			// skips the login setup below.
			if (CollectionUtils.isNotEmpty(CRApplication.getUserInfo(context))) {
				intent.putExtra("topTitle", "预定服务");
				intent.putExtra("fragment", new BookOrderFragment());
				intent.putExtra("fragmentName", "bookOrderFragment");
				bundle.putSerializable("data", staff);
				break;
			}
			// Not logged in: go to the login page and come back to booking afterwards
			intent.putExtra("topTitle", "我的账号");
			intent.putExtra("fragment", new LoginFragment());
			intent.putExtra("fragmentName", "loginFragment");
			intent.putExtra("book", "book");
			bundle.putSerializable("data", staff);
			Toast.makeText(context, "请先执行登录操作", Toast.LENGTH_LONG).show();
			break;
		case R.id.staff_detail_favorite_btn:
			submitFavorite();
			return;
		case R.id.staff_detail_share_btn:
			// Rebuilt on every tap so the text names the current good and staff member; the same
			// text and shareUrl are then handed to both share helpers.
			shareContent = getString(R.string.text_share_servant_content,
					new Object[] { staff.getGoodName(), staff.getName() });
			UMSocialService socialService = UMServiceFactory.getUMSocialService(
					"com.umeng.share", RequestType.SOCIAL);
			ShareHelper.shareToWeixin(getActivity(), shareUrl, shareContent);
			ShareHelper.shareToYixin(getActivity(), shareUrl, shareContent);
			socialService.a(new StringBuilder(String.valueOf(shareContent))
					.append(shareUrl).toString());
			socialService.a(SHARE_MEDIA.RENREN,
					"http://www.umeng.com/social");
			// Choosing a target in this dialog leads, through ShareTargetListener, to shareTo.
			showShareDialog();
			return;
		}
		// The profile, plus totalrate for the rating cases, travels as one nested bundle under the
		// "bundle" extra.
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * Fills every label from staff and wires the click listeners. It also captures the rating
	 * TextViews and rootView, which must happen before updateFavoriteButton at its end and before
	 * CommentCountTask delivers.
	 */
	private void bindViews(View rootView) {
		ImageView imageView = (ImageView) rootView
				.findViewById(R.id.staff_detail_icon_iv);
		SoftReference<ImageView> iconSoftReference = new SoftReference<ImageView>(
				imageView);
		imageLoader.display(iconSoftReference, staff.getAvatar(), R.drawable.icon);

		setFormattedText(rootView, R.id.staff_detail_name_tv,
				R.string.staff_detail_name, staff.getName());
		setFormattedText(rootView, R.id.staff_detail_age_tv,
				R.string.staff_detail_age, "" + staff.getAge());

		// A null or zero price shows a fixed negotiable-price text instead of an amount; otherwise
		// price 80 with price label "hour" gives "80元/hour", which is put into the
		// staff_detail_price format.
		if ((staff.getPrice() != null) && staff.getPrice() != 0) {
			this.setFormattedText(rootView, R.id.staff_detail_price_tv,
					R.string.staff_detail_price,
					new StringBuilder(String.valueOf(staff.getPrice()))
							.append("元/").append(staff.getPriceLabel())
							.toString());
		} else {
			TextView staff_detail_price_tv = (TextView) rootView
					.findViewById(R.id.staff_detail_price_tv);
			staff_detail_price_tv.setText("商品价格: 面议");
		}
		setFormattedText(rootView, R.id.staff_detail_product_name_tv,
				R.string.product_name, staff.getGoodName());
		setFormattedText(rootView, R.id.staff_detail_serve_count_tv,
				R.string.common_list_count, staff.getServeCount() + "");
		setFormattedText(rootView, R.id.staff_detail_skill_tv,
				R.string.staff_detail_skill, staff.getSkillDesc());
		setFormattedText(rootView, R.id.staff_detail_supplier_name_tv,
				R.string.staff_detail_supplier_name, staff.getSupplierName());
		// The good rate is scaled to a whole percent by truncation, for example 0.956 gives 95,
		// which shows as 好评率95% in orange.
		int rate = (int) (staff.getGoodRate() * 100.0);
		TextView rateText = (TextView) rootView
				.findViewById(R.id.staff_detail_rate_tv);
		rateText.setText(Html.fromHtml(new StringBuilder(
				"客户评价：<font color=#FF6600>").append("好评率").append(rate)
				.append("%").toString()));
		setFormattedText(rootView, R.id.staff_detail_hometown_tv,
				R.string.staff_detail_home_town,
				formatAddress(staff.getProvince()));
		rootView.findViewById(R.id.staff_detail_product_content)
				.setOnClickListener(this);
		rootView.findViewById(R.id.staff_detail_product_standard)
				.setOnClickListener(this);
		rootView.findViewById(R.id.staff_detail_book_order_btn)
				.setOnClickListener(this);
		rootView.findViewById(R.id.staff_detail_share_btn)
				.setOnClickListener(this);
		satisfiedTv = (TextView) rootView
				.findViewById(R.id.staff_detail_satisfied_tv);
		okTv = (TextView) rootView.findViewById(R.id.staff_detail_ok_tv);
		improveTv = (TextView) rootView
				.findViewById(R.id.staff_detail_improve_tv);
		// All three labels share this fragment's onClick, which tells them apart by view id.
		satisfiedTv.setOnClickListener(this);
		okTv.setOnClickListener(this);
		improveTv.setOnClickListener(this);
		this.rootView = rootView;
		// Must follow the rootView assignment above, because the button is looked up through that
		// field.
		updateFavoriteButton();
		return;
	}

	/**
	 * Puts value into the string resource with String.format and renders the result as HTML, so
	 * both the resource's placeholder and any markup in it take effect.
	 */
	private void setFormattedText(View view, int viewId, int formatResId,
			String value) {
		((TextView) view.findViewById(viewId))
				.setText(Html.fromHtml(String.format(context.getResources()
						.getString(formatResId), new Object[] { value })));
	}

	/**
	 * The button label is refreshed only when FavoriteTask delivers a successful result, not at
	 * the time of the tap.
	 */
	private void submitFavorite() {
		new FavoriteTask(this, getActivity(), "提交中，请稍候…")
				.execute(new String[] { "" });
	}

	/**
	 * Logged-out users never see the favorite button. For logged-in users it reads 收藏 when the
	 * flag fails CollectionUtils.isNotEmpty or is not positive and 取消收藏 otherwise, and its taps go
	 * to onClick.
	 */
	final void updateFavoriteButton() {
		Button button = (Button) this.rootView
				.findViewById(R.id.staff_detail_favorite_btn);
		if (CollectionUtils.isNotEmpty(CRApplication.getUserInfo(context))) {
			if (!CollectionUtils.isNotEmpty(staff.getFavorite())
					|| staff.getFavorite().intValue() <= 0) {
				button.setText("收  藏");
			} else {
				button.setText("取消收藏");
			}

			button.setOnClickListener(this);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the region with type 1 through RegionDao; an id of 0 skips the lookup and yields an
	 * empty string.
	 */
	private String formatAddress(int provinceid) {
		RegionDao regionDao = new RegionDao(context);
		StringBuffer addrStringBuffer = new StringBuffer();
		String province = null;
		if (provinceid != 0) {
			province = regionDao.findRegionByIdAndType(provinceid, 1).getName();
			addrStringBuffer.append(province);
		}
		return addrStringBuffer.toString();
	}

	private void loadCommentCounts() {
		new CommentCountTask(this, context, "操作中,请稍后...")
				.execute(new String[] { "" });
	}

	/**
	 * A new dialog is built on every call and anchored to the fragment's view at bottom center
	 * with no offset.
	 */
	private void showShareDialog() {
		shareDialog = new ShareDialog(getActivity(), new ShareTargetListener(this));
		shareDialog.showAtLocation(this.getView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Called by ShareTask once the server report has returned; it passes the activity and the
	 * chosen target to the social service with no listener.
	 */
	void postShare(SHARE_MEDIA shareMedia) {
		UMSocialService service = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		service.b(getActivity(), shareMedia,
				(SocializeListeners.SnsPostListener) null);
	}

	/**
	 * The server report runs first; ShareTask posts to the target in its deliver.
	 */
	final void shareTo(Context context, SHARE_MEDIA shareMedia) {
		new ShareTask(this, context, shareMedia).execute(new String[] { "" });
	}

}
