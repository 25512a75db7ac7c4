// Stand-in for the Umeng social share SDK (not served by any registry): the WeChat handler (obfuscated name).
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** WeChat friends or moments, made by the service's config; c / d set the text. */
public class y extends PlatformHandler {
    public y(Context context, String appId, String targetUrl, boolean circle) {
        super(context, circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN, appId, targetUrl);
    }

    /** Text for WeChat friends. */
    public void c(String shareText) {
        setText(shareText);
    }

    /** Text for WeChat moments. */
    public void d(String shareText) {
        setText(shareText);
    }
}
