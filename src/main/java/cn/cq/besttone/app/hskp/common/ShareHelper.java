/*
 * Prepares sharing of one text and link to Weixin, Yixin and other platforms through a single
 * social-service controller, then opens it for an activity. Because the controller is static,
 * settings made by one call stay for the next.
 */
package cn.cq.besttone.app.hskp.common;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.d;
import com.umeng.socialize.media.YiXinCircleShareContent;
import com.umeng.socialize.media.YiXinShareContent;
import com.umeng.socialize.sso.y;

public class ShareHelper {

	/**
	 * Created once when the class loads and used by every method here.
	 */
	private static final UMSocialService controller = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	/**
	 * 微信分享
	 * 
	 * @param context
	 * @param targetUrl
	 * @param shareContent
	 */
	public static void shareToWeixin(final Context context,
			final String targetUrl, final String shareContent) {
		// 微信好友、微信朋友圈的appID
		String appID = "YOUR_WEIXIN_APP_ID";
		// 添加微信好友
		y wxHandler = controller.a().a(
				context, appID, targetUrl);
		wxHandler.c(shareContent);// 微信分享的文字
		wxHandler.q();
		// 添加微信朋友圈
		y wxCircleHandler = controller
				.a().b(context, appID, targetUrl);
		wxCircleHandler.d(shareContent);// 微信朋友圈分享的文字
		wxCircleHandler.q();
	}

	/**
	 * 易信分享
	 * 
	 * @param context
	 * @param targetUrl
	 * @param shareContent
	 */
	public static void shareToYixin(final Context context,
			final String targetUrl, final String shareContent) {
		String appID = "YOUR_YIXIN_APP_ID";
		// 易信好友
		YiXinShareContent yx = new YiXinShareContent();
		yx.a(shareContent);
		yx.e(shareContent + targetUrl);
		yx.b(targetUrl);
		// 设置分享内容
		controller.a(yx);
		// 易信朋友圈
		YiXinCircleShareContent yixinCircle = new YiXinCircleShareContent();
		yixinCircle.a(shareContent);
		yixinCircle.e(shareContent + targetUrl);
		yixinCircle.b(targetUrl);
		// 设置易信朋友圈分享内容
		controller.a(yixinCircle);
		// 设置易信appkey，并且设置获取到的url地址
		d yixinHandler = new d(context, "YOUR_YIXIN_APP_ID");
		yixinHandler.b(targetUrl);
		yixinHandler.q();
		// 支持易信朋友圈
		d yixinCircleHandler = new d(context, appID, true);
		yixinCircleHandler.q();
	}

	public static void shareToAll(Activity context, String targetUrl,
			String shareContent) {
		// Weixin and Yixin are set up first; then the platform list, a fresh ShareListener and the
		// joined text are passed, and the call taking the activity comes last.
		shareToWeixin(context, targetUrl, shareContent);
		shareToYixin(context, targetUrl, shareContent);
		controller.a().b(SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.YIXIN_CIRCLE, SHARE_MEDIA.YIXIN, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);
		controller.a(new ShareListener());
		// The same join as in shareToYixin, with no separator between text and link.
		controller.a(shareContent + targetUrl);
		controller.a(context, false);
	}

}
