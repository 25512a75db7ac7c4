// Stand-in for the Baidu map SDK (not served by any registry): screen pixels to map points.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
    private final MapView view;

    Projection(MapView view) {
        this.view = view;
    }

    /** The point under a pixel of the view: the centre of the view is the map centre. */
    public GeoPoint fromPixels(int x, int y) {
        // Web-Mercator-like scale: 360 degrees span 256 * 2^zoom pixels.
        double degPerPx = 360.0 / (256 * Math.pow(2, view.zoom));
        GeoPoint c = view.center;
        // Latitude here is linear in pixels, unlike a true Mercator projection.
        int lat = (int) (c.getLatitudeE6() - (y - view.getHeight() / 2) * degPerPx * 1E6);
        int lng = (int) (c.getLongitudeE6() + (x - view.getWidth() / 2) * degPerPx * 1E6);
        return new GeoPoint(lat, lng);
    }
}
