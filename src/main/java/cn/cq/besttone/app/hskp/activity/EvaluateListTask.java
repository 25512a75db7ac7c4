/*
 * Loads one page of product comments for a rating category and appends them to the detail
 * activity's comment list. request asks for page activity.pageIndex with a page size of 10 and
 * advances the index as it does so, so each run fetches the next page. deliver turns each record
 * into a ServiceRating, keeps those with a non-empty comment, recomputes pageCount from totalCount
 * and refreshes the adapter. LoadMoreScrollListener compares pageIndex with that pageCount.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.model.ServiceRating;
import cn.cq.besttone.app.hskp.task.BaseTask;
import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

class EvaluateListTask extends BaseTask<String, Integer, JsonResult> {
  final EvaluateDetailActivity activity;

  /**
   * Rating category passed to the service unchanged on every request this task makes.
   */
  private final int category;

  EvaluateListTask(EvaluateDetailActivity activity, Context context, String msg,
      int category) {
    super(context, msg);
    this.activity = activity;
    this.category = category;
  }

  @Override
  protected JsonResult request(String... params) throws ApiException, IOException,
      RequestException {
    // The post-increment sends the current index and then advances it: pageIndex 1 requests page 1
    // and leaves 2 for the next load. The index has already moved before the service is called.
    return CRApplication.getService().getProductCommentList(
        activity.product.getId(), category, activity.pageIndex++, 10);
  }

  @Override
  protected void deliver(JsonResult result) {
    if (result.getSuccess()) {
      JSONArray records = result.getRecord().optJSONArray("data");
      if (records.length() != 0) {
        for (int i = 0; i < records.length(); i++) {
          try {
            ServiceRating rating = new ServiceRating(records.getJSONObject(i));
            // Ratings whose comment text is the empty string are dropped, so a page can add fewer
            // than ten rows.
            if (!"".equals(rating.getComments())) {
              activity.comments.add(rating);
            }
          } catch (JSONException e) {
            // A record that fails to parse is skipped after its stack trace is printed; the rest
            // of the page is still added.
            e.printStackTrace();
          }
        }
        activity.pageCount = activity.computePageCount(result.getRecord().optInt("totalCount"));
      } else {
        // An empty page shows a notice and keeps the existing comments, and pageCount is not
        // recomputed; the adapter is still notified below.
        Toast.makeText(activity, R.string.no_such_evaluation, Toast.LENGTH_LONG).show();
      }
      activity.commentAdapter.notifyDataSetChanged();
    } else {
      Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }
}
