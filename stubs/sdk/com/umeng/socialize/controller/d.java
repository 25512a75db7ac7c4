// Stand-in for the Umeng social share SDK (not served by any registry): the Yixin handler (obfuscated name).
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.PlatformHandler;

/** Yixin friends, or Yixin moments when made with {@code circle} true. */
public class d extends PlatformHandler {
    public d(Context context, String appId) {
        this(context, appId, false);
    }

    public d(Context context, String appId, boolean circle) {
        super(context, circle ? SHARE_MEDIA.YIXIN_CIRCLE : SHARE_MEDIA.YIXIN, appId, null);
    }

    /** The link shared. */
    public void b(String url) {
        setTargetUrl(url);
    }
}
