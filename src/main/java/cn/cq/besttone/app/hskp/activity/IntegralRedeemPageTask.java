/*
 * Loads one page of redeemable gifts for IntegralActivity. It extends the raw BaseTask type, so
 * results arrive as Object and are cast to JsonResult. request calls fetchPage, and deliver hands
 * the result to updatePage, which sets the page controls, replaces redeemItems with Coupon objects
 * and refreshes redeemAdapter. onPostExecute goes through finishLoading. Like the points-detail
 * task, it reads currentPage when it runs, so the activity sets the page before executing it.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.Coupon;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 页面刷新的执行逻辑.
 */
class IntegralRedeemPageTask extends BaseTask {

    /**
     * Fields of this activity are read and changed from the result callbacks, which run on the UI
     * thread.
     */
    final IntegralActivity activity;

    IntegralRedeemPageTask(final IntegralActivity activity, final Context context, final String message) {
        super(context, message);
        this.activity = activity;
    }

    @Override
    protected Object request(final Object... params) throws ApiException, IOException,
            RequestException {
        // The params of execute are not forwarded, so fetchPage runs with none.
        return fetchPage();
    }

    @Override
    protected void deliver(final Object result) {
        // The cast assumes request returned a JsonResult; any other type would throw
        // ClassCastException here.
        updatePage((JsonResult) result);
    }

    @Override
    protected void onPostExecute(final Object result) {
        // finishLoading calls super.onPostExecute, so overriding here keeps the base flow and adds
        // the refresh end after it.
        this.finishLoading((JsonResult) result);
    }

    /**
     * 网络请求并返回分页的结果.
     */
    protected JsonResult fetchPage(final String... params) throws ApiException, IOException,
            RequestException {
        // Page size is fixed at 20, and the page number is read from the activity when the request
        // runs, so the params passed in are not used.
        return CRApplication.getService().getGifts(activity, activity.currentPage, IntegralActivity.PAGE_SIZE);
    }

    /**
     * 向界面填充数据.
     */
    protected void updatePage(final JsonResult result) {
        // An empty result skips every update, leaving the previous rows and page controls in
        // place.
        if (CollectionUtils.isNotEmpty(result)) {
            if (result.getSuccess()) {
                // optInt gives 0 when a key is missing. A page equal to currentPage marks a
                // boundary: with currentPage 3 and prePage 3, Previous is disabled.
                int prePage = result.getRecord().optInt("prePage");
                int nextPage = result.getRecord().optInt("nextPage");
                if (activity.currentPage == prePage) {
                    activity.listView.hidePrevPage();
                } else {
                    activity.listView.showPrevPage();
                }
                if (activity.currentPage == nextPage) {
                    activity.listView.hideNextPage();
                } else {
                    activity.listView.showNextPage();
                }
                // Items are cleared before refilling, so each page replaces the last one rather
                // than adding to it.
                activity.redeemItems.clear();
                JSONArray giftArray = result.getRecord().optJSONArray("data");
                // An empty page, or one without data, shows a placeholder notice and leaves the
                // list empty.
                if (giftArray == null || giftArray.length() == 0) {
                    Toast.makeText(activity, "建设中，敬请期待", Toast.LENGTH_LONG).show();
                } else {
                    for (int i = 0; i < giftArray.length(); i++) {
                        try {
                            // A gift that fails to parse is logged and skipped; the other gifts
                            // still load.
                            activity.redeemItems.add(new Coupon(giftArray.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This runs even when the page was empty, so rows from the old page disappear.
                activity.redeemAdapter.notifyDataSetChanged();
            } else {
                // On a server failure, only the message is shown; the current rows stay.
                Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 后续层层数据加载完成的流程.
     */
    protected void finishLoading(final JsonResult result) {
        // The base flow closes the dialog and then shows an error, opens login or calls deliver.
        // onRefreshComplete runs after it in every case, including failure.
        super.onPostExecute(result);
        activity.listView.onRefreshComplete();
    }

}
