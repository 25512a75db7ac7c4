/*
 * Loads one page of favorite employees for the favorite activity and shows it in the activity's
 * refreshable list, replacing the page shown before. request and deliver delegate to
 * fetchFavorites and showFavorites, which read and write the activity's pageIndex, favorites list,
 * adapter and favoriteList view. onPostExecute ends with finishLoading, which passes the result to
 * the base class and then ends the list's refresh state. The paging and refresh listeners set
 * pageIndex before they call refresh, so this task reads the page that was asked for.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.model.Employee;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.task.BaseTask;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

import org.json.JSONArray;

class FavoriteListTask extends BaseTask {

  final FavoriteActivity activity;

  FavoriteListTask(FavoriteActivity activity, Context context, String msg) {
    super(context, msg);
    this.activity = activity;
  }

  @Override
  protected Object request(Object... params) throws ApiException, IOException,
      RequestException {
    // fetchFavorites ignores the params, so they are not passed on.
    return fetchFavorites();
  }

  @Override
  protected void deliver(Object data) {
    JsonResult result = (JsonResult) data;
    showFavorites(result);
  }

  @Override
  protected void onPostExecute(Object data) {
    JsonResult result = (JsonResult) data;
    finishLoading(result);
  }

  protected JsonResult fetchFavorites(String... params) throws ApiException, IOException,
      RequestException {
    // Page size comes from FavoriteActivity.PAGE_SIZE; pageIndex is read here but never advanced.
    return CRApplication.getService().getFavorites(activity, activity.pageIndex, FavoriteActivity.PAGE_SIZE);
  }

  protected void showFavorites(JsonResult result) {
    if (result.getSuccess()) {
      int prePage = result.getRecord().optInt("prePage");
      int nextPage = result.getRecord().optInt("nextPage");
      // The previous-page control is hidden only when prePage equals the current index, e.g. page
      // 1 with prePage 1; page 3 with prePage 2 shows it.
      if (activity.pageIndex == prePage) {
        activity.favoriteList.hidePrevPage();
      } else {
        activity.favoriteList.showPrevPage();
      }
      // Same rule for the next-page control: it is hidden when nextPage equals the current index.
      if (activity.pageIndex == nextPage) {
        activity.favoriteList.hideNextPage();
      } else {
        activity.favoriteList.showNextPage();
      }
      // The list is cleared before it is refilled, so each response replaces the shown page
      // instead of adding to it.
      activity.favorites.clear();
      JSONArray array = result.getRecord().optJSONArray("data");
      for (int i = 0; i < array.length(); i++) {
        activity.favorites.add(new Employee(array.optJSONObject(i)));
      }
      activity.favoriteAdapter.notifyDataSetChanged();
    } else {
      Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
    }
  }

  protected void finishLoading(JsonResult result) {
    // Runs the base class's post-execute step first, then ends the list's refresh state, whether
    // or not the request succeeded.
    super.onPostExecute(result);
    activity.favoriteList.onRefreshComplete();
  }
}
