// Stand-in for the Baidu location SDK (not served by any registry): the fix comes from the system
// property hskp.location ("latitude,longitude", default a point in Chongqing's 渝中区), its
// address from the stand-in's district table.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Districts;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Each requestLocation of a started client tells the listeners the fix, on the main thread. */
public class LocationClient {
    private static final String DEFAULT_FIX = "29.5573,106.5770";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    /** The fix the setting gives, in degrees x 1E6. */
    public static GeoPoint settingFix() {
        String[] s = System.getProperty("hskp.location", DEFAULT_FIX).split(",");
        return new GeoPoint((int) (Double.parseDouble(s[0].trim()) * 1E6), (int) (Double.parseDouble(s[1].trim()) * 1E6));
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * start only sets the flag and no fix follows by itself; unlike the SDK, a fix comes only from
     * each requestLocation.
     */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** 0 when a fix will be told, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        GeoPoint p = settingFix();
        MKAddrInfo place = Districts.nearest(p);
        final BDLocation fix = new BDLocation(p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6, place.strAddr,
                place.addressComponents.city, place.addressComponents.district);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : listeners) {
                    l.onReceiveLocation(fix);
                }
            }
        });
        return 0;
    }
}
