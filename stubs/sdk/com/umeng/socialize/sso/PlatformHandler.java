// Stand-in for the Umeng social share SDK (not served by any registry): a platform added to the share board.
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/** Holds a platform's app id, link and text; {@link #q()} adds it (the record is all there is). */
public abstract class PlatformHandler {
    private static final Map<SHARE_MEDIA, PlatformHandler> ADDED = new EnumMap<>(SHARE_MEDIA.class);

    final SHARE_MEDIA platform;
    final String appId;
    String targetUrl;
    String text;

    protected PlatformHandler(Context context, SHARE_MEDIA platform, String appId, String targetUrl) {
        this.platform = platform;
        this.appId = appId;
        this.targetUrl = targetUrl;
    }

    protected final void setTargetUrl(String url) {
        targetUrl = url;
    }

    protected final void setText(String shareText) {
        text = shareText;
    }

    /** Adds the platform (replacing an earlier handler for it). */
    public void q() {
        synchronized (ADDED) {
            ADDED.put(platform, this);
        }
    }
}
