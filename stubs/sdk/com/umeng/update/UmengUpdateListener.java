// Stand-in for the Umeng update SDK (not served by any registry): the result listener.
package com.umeng.update;

/** Told the outcome of a version check; status values are those of {@link UpdateStatus}. */
public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
