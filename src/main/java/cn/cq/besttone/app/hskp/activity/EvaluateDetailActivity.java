/*
 * Shows one product's details and its customer ratings, split into good, normal and bad tabs.
 * initViews fills the header from the Goods passed as "data", starts EvaluateCountTask, then
 * checks the good tab, which through onCheckedChanged runs EvaluateListTask for rating type 3.
 * Each tab switch empties comments, resets pageIndex to 1 and reloads for type 3, 2 or 1.
 * LoadMoreScrollListener is handed this activity for further pages, and computePageCount turns a
 * total into pages of ten.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.CRApplication;
import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.CommentListAdapter;
import cn.cq.besttone.app.hskp.model.Goods;
import cn.cq.besttone.app.hskp.model.ServiceRating;

import com.velridex.android.base.util.CollectionUtils;
import com.velridex.android.base.util.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class EvaluateDetailActivity extends Activity implements OnCheckedChangeListener {
    private RadioGroup rateGroup;
    private RadioButton goodRadio;
    private ImageLoader imageLoader;
    private ListView commentList;

    Goods product;
    List<ServiceRating> comments;
    CommentListAdapter commentAdapter;
    int pageIndex = 1;
    int pageCount = 0;
    /**
     * Rating filter passed to EvaluateListTask: 3 for good, 2 for normal and 1 for bad, matching
     * the radio buttons.
     */
    int rateType = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initViews();
    }

    private void initViews() {
        // The "data" extra must be a Goods; without it the lines below fail on null.
        product = (Goods) getIntent().getSerializableExtra("data");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("评价查看");
        ImageView iconImageView = (ImageView) findViewById(R.id.product_detail_icon);
        imageLoader = new ImageLoader(CRApplication.getService().getClient(), this);
        imageLoader.display(new SoftReference<ImageView>(iconImageView), product.getImage(), R.drawable.icon);

        setHtmlText(R.id.product_detail_name_tv, R.string.product_list_name, product.getName());
        // A missing or zero price shows the negotiable-price text instead of a formatted price.
        if (product.getPrice() == null || product.getPrice() == 0) {
            ((TextView) findViewById(R.id.product_detail_price_tv)).setText("商品价格: 面议");
        } else {
            // For example, price 80 with label 小时 produces "80元/小时" inside the product_price
            // format.
            setHtmlText(R.id.product_detail_price_tv, R.string.product_price, product.getPrice() + "元/" + product.getPriceLabel());
        }

        setHtmlText(R.id.product_detail_suppliername_tv, R.string.product_suppliername, product.getSupplierName());
        // The cast truncates, so a rate of 0.956 shows as 95%.
        int goodRate = (int) (product.getGoodRate()* 100);
        ((TextView) findViewById(R.id.evaluate_aty_rate_tv)).setText(Html.fromHtml("客户评价：" + "<font color=#46B60A>" + "好评率" + goodRate + "%"));

        comments = new ArrayList<ServiceRating>();
        commentList = (ListView) findViewById(R.id.evaluate_aty_comment_lv);
        commentAdapter = new CommentListAdapter(this, comments);
        commentList.setAdapter(commentAdapter);
        goodRadio = ((RadioButton) findViewById(R.id.evaluate_aty_good_rb));
        rateGroup = ((RadioGroup) findViewById(R.id.evaluate_aty_rate_rg));
        rateGroup.setOnCheckedChangeListener(this);
        // The count task starts before the tab is checked. Checking the good button after the
        // listener is set lets onCheckedChanged issue the first list load, provided the button was
        // not already checked.
        loadComments();
        goodRadio.setChecked(true);

        commentList.setOnScrollListener(new LoadMoreScrollListener(this));
    }

    /**
     * The string resource must hold one %s placeholder. The result is parsed as HTML, so tags in
     * it are rendered.
     */
    private void setHtmlText(int resId, int stringId, String data) {
        ((TextView) findViewById(resId)).setText(Html.fromHtml(String.format(getResources().getString(stringId), new Object[] { data })));
    }

    private void loadComments() {
        EvaluateCountTask evaluateCountTask = new EvaluateCountTask(this, this, "操作中,请稍后...");
        evaluateCountTask.execute("");
    }

    final void reloadComments(int rateType) {
        EvaluateListTask evaluateListTask = new EvaluateListTask(this, this, "操作中,请稍后...", rateType);
        evaluateListTask.execute("");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.evaluate_aty_good_rb:
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            pageIndex = 1;
            rateType = 3;
            reloadComments(rateType);
            break;
        case R.id.evaluate_aty_normal_rb:
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            pageIndex = 1;
            rateType = 2;
            reloadComments(rateType);
            break;
        case R.id.evaluate_aty_bad_rb:
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            pageIndex = 1;
            rateType = 1;
            reloadComments(rateType);
            break;
        }
    }

    public void doGoBack(View v) {
        finish();
    }

    public int computePageCount(int total) {
        // Pages hold ten comments. A total of 23 gives 2 full pages plus a remainder of 3, so 3
        // pages; 20 gives exactly 2. In the other branch pageCount becomes 0.
        if (CollectionUtils.isNotEmpty(total)) {
            pageCount = total / 10;
            if (total % 10 > 0) {
                pageCount++;
            }
        } else {
            pageCount = 0;
        }
        return pageCount;
    }
}
