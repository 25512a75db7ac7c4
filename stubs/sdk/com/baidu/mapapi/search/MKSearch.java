// Stand-in for the Baidu map SDK (not served by any registry): geocoding from the Districts table.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Answers on the main thread, as the SDK does: error 0 with a result, or error 100 (not found). */
public class MKSearch {
    public static final int ERROR_RESULT_NOT_FOUND = 100;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return manager != null;
    }

    /** Looks up the district an address in the city names; 0 when the search started. */
    public int geocode(String address, String city) {
        // The city argument is ignored, so the address alone is matched, and only against the
        // Districts table.
        deliver(Districts.find(address));
        return 0;
    }

    /** Looks up the address of a point; 0 when the search started. */
    public int reverseGeocode(GeoPoint point) {
        deliver(point == null ? null : Districts.nearest(point));
        return 0;
    }

    private void deliver(final MKAddrInfo info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetAddrResult(info, info == null ? ERROR_RESULT_NOT_FOUND : 0);
                }
            }
        });
    }
}
