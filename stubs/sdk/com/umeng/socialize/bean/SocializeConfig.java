// Stand-in for the Umeng social share SDK (not served by any registry): a service's platform settings.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.y;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What UMSocialService.a() returns: makes the WeChat handlers and keeps the board's platform order. */
public class SocializeConfig {
    private final List<SHARE_MEDIA> order = new ArrayList<>();

    /** WeChat friends handler. */
    public y a(Context context, String appId, String targetUrl) {
        return new y(context, appId, targetUrl, false);
    }

    /** WeChat moments handler. */
    public y b(Context context, String appId, String targetUrl) {
        return new y(context, appId, targetUrl, true);
    }

    /** The platforms the share board lists, in order. */
    public synchronized void b(SHARE_MEDIA... platforms) {
        order.clear();
        order.addAll(Arrays.asList(platforms));
    }
}
