// Stand-in for the Yixin SDK (not served by any registry): the app-registration receiver (obfuscated name).
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** On any broadcast it is declared for, registers the app id the subclass gives in {@link #a()}. */
public abstract class e extends BroadcastReceiver {
    /** The Yixin app id. */
    protected abstract String a();

    @Override
    public void onReceive(Context context, Intent intent) {
        YXAPIFactory.createYXAPI(context, a()).registerApp();
    }
}
