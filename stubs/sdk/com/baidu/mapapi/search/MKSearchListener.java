// Stand-in for the Baidu map SDK (not served by any registry): receives search results.
package com.baidu.mapapi.search;

public interface MKSearchListener {
    /** A geocoding result; error 0 means found (info is then non-null). */
    void onGetAddrResult(MKAddrInfo info, int error);
}
