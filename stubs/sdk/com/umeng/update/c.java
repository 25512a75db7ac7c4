// Stand-in for the Umeng update SDK (not served by any registry): the agent under its obfuscated name.
package com.umeng.update;

import android.content.Context;

/** The names LoadActivity calls; each one is the {@link UmengUpdateAgent} member noted. */
public final class c {
    private c() {
    }

    /** setUpdateOnlyWifi. */
    public static void c(boolean onlyWifi) {
        UmengUpdateAgent.setUpdateOnlyWifi(onlyWifi);
    }

    /** setUpdateAutoPopup. */
    public static void b(boolean autoPopup) {
        UmengUpdateAgent.setUpdateAutoPopup(autoPopup);
    }

    /** update: starts a check. */
    public static void c(Context context) {
        UmengUpdateAgent.update(context);
    }

    /** setUpdateListener. */
    public static void a(UmengUpdateListener listener) {
        UmengUpdateAgent.setUpdateListener(listener);
    }
}
