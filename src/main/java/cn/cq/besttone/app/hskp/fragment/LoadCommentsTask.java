/*
 * Fetches one page of ratings for CommentListFragment and merges it into the fragment's list.
 * request calls the service with the fragment's rate filter and product ids, then advances page.
 * deliver adds the comments, recomputes totalPages and refreshes the adapter. It shows a toast
 * when a page is empty or the result reports failure.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.Context;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.model.JsonResult;
import cn.cq.besttone.app.hskp.model.ServiceRating;
import cn.cq.besttone.app.hskp.task.BaseTask;

import com.velridex.android.base.exception.ApiException;
import com.velridex.android.base.exception.RequestException;
import com.velridex.android.base.util.CollectionUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

class LoadCommentsTask extends BaseTask<String, Integer, JsonResult> {
    final CommentListFragment fragment;
    private final int rate;

    LoadCommentsTask(CommentListFragment fragment,
                     Context context, String message, int rate) {
        super(context, message);
        this.fragment = fragment;
        this.rate = rate;
    }

    @Override
    protected JsonResult request(String... params) throws ApiException, IOException, RequestException {
        // The page argument is evaluated, and page incremented, before the call runs. So the next
        // load asks for the following page even if this call throws.
        return CRApplication.getService().getCommentList(this.fragment.context, this.rate, this.fragment.product.getSupplierId(), this.fragment.product.getGoodsCode(), this.fragment.product.getEmployeeId(), this.fragment.page++);
    }

    @Override
    protected void deliver(JsonResult result) {
        if (CollectionUtils.isNotEmpty(result)) {
            if (result.getSuccess()) {
                // The record must hold a "data" array. An entry whose comments text is empty is
                // parsed but not listed, and an entry that fails to parse is skipped.
                JSONArray comments = result.getRecord().optJSONArray("data");
                if (comments.length() != 0) {
                    for (int i = 0; i < comments.length(); i++)
                        try {
                            ServiceRating r = new ServiceRating(comments.getJSONObject(i));
                            if (!"".equals(r.getComments()))
                                this.fragment.comments.add(r);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    // totalPages is refreshed only from a non-empty page. An empty page instead
                    // clears every comment already listed.
                    this.fragment.totalPages = this.fragment.computePageCount(result.getRecord().optInt("totalCount"));
                } else {
                    this.fragment.comments.clear();
                    Toast.makeText(this.fragment.context, R.string.no_such_evaluation, Toast.LENGTH_LONG).show();
                }
                this.fragment.commentAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this.fragment.context, result.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
