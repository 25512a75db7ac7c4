// Stand-in for the Umeng update SDK (not served by any registry): the version the server offers.
package com.umeng.update;

/** The "record" of the stand-in server's checkversion reply; the app only passes it along. */
public final class UpdateResponse {
    final int versionCode;
    final String versionName;
    final String url;
    final String description;
    final boolean force;

    UpdateResponse(int versionCode, String versionName, String url, String description, boolean force) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.url = url;
        this.description = description;
        this.force = force;
    }
}
