// Stand-in for the Baidu map SDK (not served by any registry): the places it knows, the districts
// of Chongqing the app's area data (assets/areas.csv) serves, each at one point.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Geocoding of the stand-in: a point gives its nearest district, an address the district it names. */
public final class Districts {
    private static final String CITY = "重庆市";
    /**
     * Only these nine districts can be found, matched by squared degree difference; the SDK's
     * geocoding resolves any point or address to its real street address.
     */
    private static final Object[][] TABLE = {
        {"渝中区", 29.5573, 106.5770}, {"大渡口区", 29.4840, 106.4820}, {"江北区", 29.6060, 106.5740},
        {"沙坪坝区", 29.5410, 106.4580}, {"九龙坡区", 29.5020, 106.5110}, {"南岸区", 29.5230, 106.5630},
        {"北碚区", 29.8060, 106.3970}, {"渝北区", 29.7180, 106.6310}, {"巴南区", 29.4020, 106.5400},
    };

    private Districts() {
    }

    /** The district nearest to a point, as a reverse-geocoding result at that point. */
    public static MKAddrInfo nearest(GeoPoint point) {
        Object[] best = TABLE[0];
        double bestDist = Double.MAX_VALUE;
        for (Object[] d : TABLE) {
            double dLat = (Double) d[1] - point.getLatitudeE6() / 1E6;
            double dLng = (Double) d[2] - point.getLongitudeE6() / 1E6;
            double dist = dLat * dLat + dLng * dLng;
            if (dist < bestDist) {
                bestDist = dist;
                best = d;
            }
        }
        return info(MKAddrInfo.MK_REVERSEGEOCODE, (String) best[0], point, CITY + best[0]);
    }

    /** The point of the district an address names, or null when it names none. */
    public static MKAddrInfo find(String address) {
        if (address == null) {
            return null;
        }
        for (Object[] d : TABLE) {
            String name = (String) d[0];
            if (address.contains(name) || address.contains(name.substring(0, name.length() - 1))) {
                GeoPoint p = new GeoPoint((int) ((Double) d[1] * 1E6), (int) ((Double) d[2] * 1E6));
                return info(MKAddrInfo.MK_GEOCODE, name, p, address.startsWith(CITY) ? address : CITY + address);
            }
        }
        return null;
    }

    private static MKAddrInfo info(int type, String district, GeoPoint point, String address) {
        MKAddrInfo info = new MKAddrInfo();
        info.type = type;
        info.geoPt = point;
        info.strAddr = address;
        info.addressComponents = new MKGeocoderAddressComponent();
        info.addressComponents.province = CITY;
        info.addressComponents.city = CITY;
        info.addressComponents.district = district;
        return info;
    }
}
