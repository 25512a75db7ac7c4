// Stand-in for the Baidu map SDK (not served by any registry): a geocoding result.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
    public static final int MK_GEOCODE = 0;
    public static final int MK_REVERSEGEOCODE = 1;

    /** MK_GEOCODE for a search by address, MK_REVERSEGEOCODE for a search by point. */
    public int type;
    public String strAddr;
    public GeoPoint geoPt;
    public MKGeocoderAddressComponent addressComponents;
}
