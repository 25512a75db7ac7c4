/*
 * Startup task that asks the service for version information and then moves from the load screen
 * to NewHomeActivity. doTask runs requestAppInfo. onResult hands the result to the empty
 * onInfoReceived hook. onPostExecute routes to goToHome, which runs the base post-execute step,
 * starts the home screen and finishes the load screen.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.content.Intent;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.JsonResult;

import java.io.IOException;

import com.velridex.android.base.task.BaseAsyncTask;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

class LoadAppInfoTask extends BaseAsyncTask {
    final LoadActivity activity;

    LoadAppInfoTask(LoadActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected Object doTask(Object... params)
            throws ApiException, IOException, RequestException {
        return requestAppInfo();
    }

    @Override
    protected void onResult(Object result) {
        onInfoReceived((JsonResult) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        goToHome((JsonResult) result);
    }

    protected JsonResult requestAppInfo(String... params) throws ApiException,
            IOException, RequestException {
        return CRApplication.getService().checkVersion(activity);
    }

    /**
     * Empty hook that a subclass can override to act on the version result before navigation.
     */
    protected void onInfoReceived(JsonResult result) {
    }

    protected void goToHome(JsonResult result) {
        // This calls BaseAsyncTask's own onPostExecute, not this class's override, so the base
        // step runs without looping back into goToHome.
        super.onPostExecute(result);
        activity.startActivity(new Intent(activity, NewHomeActivity.class));
        activity.finish();
    }
}
