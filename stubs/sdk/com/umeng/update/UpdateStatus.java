// Stand-in for the Umeng update SDK (not served by any registry): the status codes the listener gets.
package com.umeng.update;

public final class UpdateStatus {
    /** A newer version is on the server. */
    public static final int Yes = 0;
    /** The app is up to date. */
    public static final int No = 1;
    /** A newer version, but not on Wi-Fi (the stand-in never reports it: Wi-Fi is not checked). */
    public static final int NoneWifi = 2;
    /** The server could not be asked or did not answer properly. */
    public static final int Timeout = 3;

    private UpdateStatus() {
    }
}
