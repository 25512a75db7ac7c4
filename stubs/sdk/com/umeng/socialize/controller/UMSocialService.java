// Stand-in for the Umeng social share SDK (not served by any registry): records shares, reports success.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.ShareContent;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the share text and per-platform settings the app sets (under the obfuscated names it calls)
 * and, instead of posting anywhere, adds a {@link Post} to {@link #POSTS} and tells the listeners
 * the post succeeded (status 200).
 */
public class UMSocialService {
    /** Every share made through any service, oldest first. */
    public static final List<Post> POSTS = new CopyOnWriteArrayList<>();

    /** One recorded share: the service, the target (null: the share board, no target chosen), the text. */
    public static final class Post {
        public final String descriptor;
        public final SHARE_MEDIA platform;
        public final String content;

        Post(String descriptor, SHARE_MEDIA platform, String content) {
            this.descriptor = descriptor;
            this.platform = platform;
            this.content = content;
        }

        @Override
        public String toString() {
            return descriptor + " -> " + platform + ": " + content;
        }
    }

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, String> webSites = new EnumMap<>(SHARE_MEDIA.class);
    private final Map<Class<?>, ShareContent> media = new ConcurrentHashMap<>();
    private final List<SnsPostListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String content;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    /** The platform settings. */
    public SocializeConfig a() {
        return config;
    }

    /** The share text. */
    public void a(String shareContent) {
        content = shareContent;
    }

    /** The app's web site shown for a platform. */
    public void a(SHARE_MEDIA platform, String url) {
        synchronized (webSites) {
            webSites.put(platform, url);
        }
    }

    /** Content for one platform (Yixin friends / moments), replacing the earlier one of its kind. */
    public void a(ShareContent platformContent) {
        media.put(platformContent.getClass(), platformContent);
    }

    /** A listener told of every post from this service. */
    public void a(SnsPostListener listener) {
        listeners.add(listener);
    }

    /** Opens the share board: recorded with no target; with no board, no platform is chosen. */
    public void a(Context context, boolean forceLogin) {
        // Nothing is shown here, and the context and forceLogin go unused, whereas the Umeng SDK
        // opens its share board on that context; the record carries the current text, and no
        // listener is told of it.
        POSTS.add(new Post(descriptor, null, content));
    }

    /** Posts the share text to a platform. */
    public void b(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        // Listeners hear onStart and then onComplete on the calling thread before this method
        // returns. The status is always 200 and no network is used, whereas the Umeng SDK posts to
        // the platform and reports the status that the platform gave.
        String text = content;
        POSTS.add(new Post(descriptor, platform, text));
        SocializeEntity entity = new SocializeEntity(descriptor, text);
        if (listener != null) {
            listener.onStart();
        }
        for (SnsPostListener each : listeners) {
            each.onStart();
        }
        if (listener != null) {
            listener.onComplete(platform, 200, entity);
        }
        for (SnsPostListener each : listeners) {
            each.onComplete(platform, 200, entity);
        }
    }
}
