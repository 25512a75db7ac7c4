// Stand-in for the Baidu map SDK (not served by any registry): the map view is a plain view that
// keeps a centre and a zoom level; it draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.location.LocationClient;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapView extends FrameLayout {
    GeoPoint center = LocationClient.settingFix();
    float zoom = 12;
    boolean clickable;
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored: no zoom buttons appear, unlike the SDK's view, which adds them when on.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
    }
}
