// Stand-in for the Baidu map SDK (not served by any registry): the map engine, with nothing to run.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private boolean started;

    public BMapManager(Context context) {
    }

    /** Accepts any key. */
    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public void destroy() {
        started = false;
    }
}
