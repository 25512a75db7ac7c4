// Stand-in for the Baidu map SDK (not served by any registry): moves the plain map view.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public void setZoom(float level) {
        view.zoom = level;
    }

    public void enableClick(boolean enable) {
        view.clickable = enable;
    }

    public void animateTo(GeoPoint point) {
        // Jumps at once, whereas the SDK animates the move.
        view.center = point;
    }
}
