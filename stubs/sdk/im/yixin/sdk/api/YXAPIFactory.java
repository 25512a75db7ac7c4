// Stand-in for the Yixin SDK (not served by any registry): records registrations only.
package im.yixin.sdk.api;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Makes API handles; registering one adds its app id to {@link #REGISTERED}. There is no Yixin. */
public final class YXAPIFactory {
    /** The app ids registered so far. */
    public static final Set<String> REGISTERED = new CopyOnWriteArraySet<>();

    private YXAPIFactory() {
    }

    public static IYXAPI createYXAPI(Context context, final String appId) {
        return new IYXAPI() {
            @Override
            public boolean registerApp() {
                REGISTERED.add(appId);
                return true;
            }
        };
    }
}
