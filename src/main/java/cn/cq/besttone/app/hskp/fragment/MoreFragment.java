/*
 * Builds the "more" page. Every TextView child of the content layout goes to one onClick, which
 * dispatches on the view's tag string. Favorites and feedback require a logged-in user, the about
 * item opens directly, share prepares the content and shows a ShareDialog, and version check hands
 * off to the update agent with an UpdateListener. A choice in the dialog returns through
 * ShareClickListener to shareViaServer, which runs ShareTask2, whose result calls postShare.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.activity.AboutActivity;
import cn.cq.besttone.app.hskp.activity.CommonActivity;
import cn.cq.besttone.app.hskp.activity.FavoriteActivity;
import cn.cq.besttone.app.hskp.activity.FeedbackActivity;
import cn.cq.besttone.app.hskp.common.ShareHelper;
import cn.cq.besttone.app.hskp.view.ShareDialog;

import com.velridex.android.base.util.CollectionUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.update.UmengUpdateAgent;

import java.io.Serializable;

/**
 * 更多信息界面
 */
public class MoreFragment extends Fragment implements View.OnClickListener,Serializable {

    private static final long serialVersionUID = 5735628273526483809L;
    
    /**
     * Created once per fragment instance and used both while preparing a share in onClick and in
     * postShare.
     */
    final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
    private String shareContent;
    private String shareUrl;
    /**
     * Assigned on each share tap by showSharePopup and read by ShareClickListener to dismiss it,
     * so it is null until the first share.
     */
    ShareDialog sharePopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.layout_content);
        // Only direct children that are TextViews get the listener; other child views are not
        // wired.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View childView = contentLayout.getChildAt(i);
            if (childView instanceof TextView) {
                childView.setOnClickListener(this);
            }
        }
        // If the package lookup fails, the label reads "版本更新(null)".
        String versionName = null;
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) rootView.findViewById(R.id.more_check_tv)).setText("版本更新(" + versionName + ")");
        this.shareContent = getString(R.string.text_share_content);
        this.shareUrl = getString(R.string.text_share_url);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // String.valueOf turns a missing tag into "null", which matches no branch, so untagged
        // views do nothing.
        String tag = String.valueOf(v.getTag());
        if(tag.equals("goFavorite")){
			// A guest is sent to login with FavoriteActivity as the callback, so LoginTask opens
			// favorites after a successful login.
			if (CollectionUtils.isEmpty(CRApplication.getUserInfo(getActivity()))) {
				Intent loginIntent = new Intent(getActivity(),CommonActivity.class);
				loginIntent.putExtra("topTitle", "我的收藏");
				loginIntent.putExtra("fragment", new LoginFragment());
				loginIntent.putExtra("fragmentName", "loginFragment");
				loginIntent.putExtra("isaddToBackStack", false);
				loginIntent.putExtra("callback", FavoriteActivity.class);
				startActivity(loginIntent);
				Toast.makeText(getActivity(), "请先执行登录操作", Toast.LENGTH_LONG).show();
			} else {
				Intent favoriteIntent = new Intent(getActivity(),FavoriteActivity.class);
				startActivity(favoriteIntent);
			}
		}else if (tag.equals("goAbout")) {
			Intent aboutIntent = new Intent(getActivity(),AboutActivity.class);
			startActivity(aboutIntent);
		}else if (tag.equals("doFeed")) {
			// Same flow as favorites, with FeedbackActivity as the callback after login.
			if (CollectionUtils.isEmpty(CRApplication.getUserInfo(getActivity()))) {
				Intent loginIntent = new Intent(getActivity(),CommonActivity.class);
				loginIntent.putExtra("topTitle", "意见反馈");
				loginIntent.putExtra("fragment", new LoginFragment());
				loginIntent.putExtra("fragmentName", "loginFragment");
				loginIntent.putExtra("isaddToBackStack", false);
				loginIntent.putExtra("callback", FeedbackActivity.class);
				startActivity(loginIntent);
				Toast.makeText(getActivity(), "请先执行登录操作", Toast.LENGTH_LONG).show();
			} else {
				Intent feedbackIntent = new Intent(getActivity(),FeedbackActivity.class);
				startActivity(feedbackIntent);
			}
		}else if(tag.equals("doShare")){
			// All of these run on every share tap, before the dialog appears.
			ShareHelper.shareToWeixin(getActivity(), this.shareUrl,this.shareContent);
			ShareHelper.shareToYixin(getActivity(), this.shareUrl,this.shareContent);
			socialService.a(this.shareContent + this.shareUrl);
			socialService.a(SHARE_MEDIA.RENREN,"http://www.umeng.com/social");
			showSharePopup();
		}else if(tag.equals("checkVersion")){
			// The update listener is registered after c is called and before b.
			UmengUpdateAgent.c(getActivity());
			UmengUpdateAgent.setUpdateListener(new UpdateListener(this));
			UmengUpdateAgent.b(getActivity());
		}
        
    }

    private void showSharePopup() {
		// A new dialog replaces the previous reference on each tap; ShareClickListener dismisses
		// whichever one is current.
		sharePopup = new ShareDialog(getActivity(), popupClickListener);
		sharePopup.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
    
    /**
     * A field initializer, so the listener exists before any showSharePopup call.
     */
    private View.OnClickListener popupClickListener = new ShareClickListener(this);

	/**
	 * Called from ShareTask2.onResult, which passes the medium picked in the dialog; no post
	 * listener is given.
	 */
	final void postShare(SHARE_MEDIA media) {
		this.socialService.b((Context) getActivity(), media, (SocializeListeners.SnsPostListener) null);
	}

	final void shareViaServer(Context context, SHARE_MEDIA media) {
		// ShareTask2.doTask does not read the empty-string parameter.
		new ShareTask2(this, context, media).execute(new String[] { "" });
	}
}
