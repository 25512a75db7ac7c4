// Stand-in for the Baidu location SDK (not served by any registry): the options are kept only.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String addrType;
    String coorType;
    int scanSpan;
    boolean disableCache;
    int poiNumber;
    float poiDistance;
    boolean poiExtraInfo;

    public void setOpenGps(boolean on) {
        openGps = on;
    }

    public void setAddrType(String type) {
        addrType = type;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    /**
     * No periodic fixes follow from the span; LocationClient gives a fix only on requestLocation.
     */
    public void setScanSpan(int ms) {
        scanSpan = ms;
    }

    public void disableCache(boolean disable) {
        disableCache = disable;
    }

    public void setPoiNumber(int n) {
        poiNumber = n;
    }

    public void setPoiDistance(float meters) {
        poiDistance = meters;
    }

    public void setPoiExtraInfo(boolean on) {
        poiExtraInfo = on;
    }
}
