/*
 * Runnable that runs app setup and sets up the region data store, then replaces the load screen
 * with WelcomeActivity.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Intent;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.common.AppSetup;
import cn.cq.besttone.app.hskp.common.RegionDao;

class LoadStartupTask implements Runnable {
    final LoadActivity activity;

    LoadStartupTask(LoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppSetup.init(activity.getApplication());
        // This is set before navigating, so the store is in place by the time WelcomeActivity is
        // started.
        CRApplication.setRegionDao(new RegionDao(activity));
        activity.startActivity(new Intent(activity, WelcomeActivity.class));
        activity.finish();
    }
}
