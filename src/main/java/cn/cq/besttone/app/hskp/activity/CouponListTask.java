/*
 * Loads the coupon options for the hosting activity's order and shows a progress dialog while the
 * load runs. doTask hands off to fetchCoupons, onResult to updateCoupons and onPostExecute to
 * finishLoading. When a non-empty list comes back, it replaces activity.coupons and the coupon
 * adapter is told to refresh. finishLoading closes the dialog that onPreExecute opened.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.ProgressDialog;
import android.content.Context;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.Option;

import com.velridex.android.base.task.BaseAsyncTask;
import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;
import java.util.List;

class CouponListTask extends BaseAsyncTask {
  private ProgressDialog progressDialog2;

  final CouponListActivity activity;

  CouponListTask(CouponListActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  protected Object doTask(Object... params) throws ApiException, IOException,
      RequestException {
    // The params array must be a String[] at runtime or this cast throws ClassCastException;
    // fetchCoupons never reads it and takes the order code from the activity.
    return fetchCoupons((String[]) params);
  }

  @Override
  protected void onResult(Object data) {
    List<Option> result = (List<Option>) data;
    updateCoupons(result);
  }

  @Override
  protected void onPostExecute(Object result) {
    finishLoading((List<Option>) result);
  }

  @Override
  protected void onPreExecute() {
    progressDialog2 = ProgressDialog.show(context, null, "请稍候...");// 显示进度圈
  }

  protected List<Option> fetchCoupons(String... params) throws ApiException, IOException,
      RequestException {
    return CRApplication.getService()
        .getCoupons(activity.getApplicationContext(), activity.orderCode);
  }

  protected void updateCoupons(List<Option> result) {
    // Only a list that CollectionUtils reports as non-empty replaces activity.coupons; otherwise
    // the current list and the adapter stay as they are.
    if (CollectionUtils.isNotEmpty(result)) {
      activity.coupons = result;
      activity.couponAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onError() {
    super.onError();
  }

  protected void finishLoading(List<Option> result) {
    // Passes the result to the base class's onPostExecute before dismissing the dialog; this
    // relies on onPreExecute having already set progressDialog2.
    super.onPostExecute(result);
    progressDialog2.dismiss();
  }
}
