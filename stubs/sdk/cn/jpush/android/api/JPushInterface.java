// Stand-in for the JPush Android SDK (not served by any registry): keeps state only.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;

/**
 * Keeps the init / alias / stopped state the app sets; there is no push service behind it. A push
 * is delivered by sending the broadcast the app's receiver listens for: action
 * {@link #ACTION_MESSAGE_RECEIVED} with the text in {@link #EXTRA_MESSAGE} (and JSON in
 * {@link #EXTRA_EXTRA}).
 */
public final class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String TAG = "JPushStandIn";

    private static boolean debug;
    private static boolean initialized;
    private static boolean stopped;
    private static String alias;

    private JPushInterface() {
    }

    public static synchronized void setDebugMode(boolean on) {
        debug = on;
    }

    /** Starts (or, after {@link #stopPush}, restarts) push for this app. */
    public static synchronized void init(Context context) {
        initialized = true;
        stopped = false;
        if (debug) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    /** Stops push; the alias is kept, as a later init resumes with it. */
    public static synchronized void stopPush(Context context) {
        stopped = true;
        if (debug) {
            Log.d(TAG, "stopPush");
        }
    }

    /** Records the alias; a callback, when given, is told success at once. */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            alias = newAlias;
            if (debug) {
                Log.d(TAG, "setAlias " + newAlias + " (init " + initialized + ", stopped " + stopped + ")");
            }
        }
        // The callback runs at once on the calling thread, whereas the SDK reports the result
        // later, after its server answers.
        if (callback != null) {
            callback.gotResult(0, newAlias, Collections.<String>emptySet());
        }
    }
}
