// Stand-in for the Baidu location SDK (not served by any registry): one fix with its address.
package com.baidu.location;

public class BDLocation {
    /** A fix from the network, the only kind the stand-in gives. */
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final String city;
    private final String district;

    BDLocation(double latitude, double longitude, String addrStr, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public int getLocType() {
        return TypeNetWorkLocation;
    }
}
