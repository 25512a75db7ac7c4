/*
 * Shows a paged news list that loads more items as the user pulls. onCreate sends the first
 * NewsRequest for page 1 with 10 items and shows a progress dialog. onResponse appends each page
 * to the shared items list, records the server's total page count and turns pull-to-load on or off
 * depending on whether the current page is below the total. onLoadMore advances pageNumber and
 * requests the next page, and onError restores the page number and shows the empty text when
 * nothing has loaded yet. Tapping an item opens ShareActivity, NewsActivity or a dialog depending
 * on its type and flag.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.NewsAdapter;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.net.response.NewsItem;
import cn.cq.besttone.app.hskp.net.response.NewsListResponse;
import cn.cq.besttone.app.hskp.net.response.handler.BaseResponseHandler;
import cn.cq.besttone.app.hskp.net.response.handler.NewsCallback;
import cn.cq.besttone.app.hskp.net.response.handler.ResponseListener;
import cn.cq.besttone.app.hskp.net.request.impl.NewsRequest;
import cn.cq.besttone.app.hskp.widget.XListViewListener;
import cn.cq.besttone.app.hskp.widget.XListView;
import cn.cq.besttone.library.core.util.LogUtil;

import java.util.ArrayList;

public class NewsListActivity extends BaseActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResponseListener, XListViewListener {

    private static final String TAG = NewsListActivity.class.getSimpleName();

    private NewsAdapter adapter;

    private ArrayList<NewsItem> items = new ArrayList<NewsItem>();

    private Context context;

    private XListView listView;

    private NewsCallback loadCallback;

    private NewsRequest newsLoader;

    /**
     * Every request asks for 10 items; pageNumber starts at 1 and is raised by onLoadMore.
     */
    private int pageSize = 10;

    private int pageNumber = 1;

    private int lastVisibleItem;

    /**
     * Stays 0 until the first response arrives, so onLoadMore sends nothing before then.
     */
    private int totalPages;

    private ProgressDialog progressDialog;

    // 提示信息
    private TextView emptyText;

    /**
     * Strictly less-than: page 2 of 3 gives true, page 3 of 3 gives false.
     */
    private boolean isBelow(int pageNumber, int totalPage) {
        return pageNumber < totalPage;
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.news_list);
        adapter = new NewsAdapter(context, items);
        listView.setAdapter(adapter);
        // Both pull actions start disabled; load-more is only switched on by onResponse once the
        // server reports more pages.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(this);
        emptyText = (TextView) findViewById(R.id.news_list_empty);
    }

    /**
     * 出错了，回滚页号
     */
    private void rollbackPage() {
    	// Only undoes the increment made by onLoadMore. A failed first load has loadingMore
    	// false, so pageNumber stays 1.
    	if (loadingMore) {
            loadingMore = false;
            pageNumber--;
        }
    }
    
    /**
     * 还有更多数据，开启加载更多按钮
     */
    private void enableLoadMore() {
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }

    /**
     * 没有更多数据了，关闭加载更多按钮
     */
    private void disableLoadMore() {
        listView.setPullLoadEnable(false);
        // Clearing the listener as well stops the XListView from calling onLoadMore.
        listView.setXListViewListener(null);
    }

    /**
     * 设置actionbar
     */
    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        actionBar.setTitle(R.string.title_news_list);
        // 主页显示为向上键
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResponse(BaseResponseHandler response) {
        LogUtil.d(TAG, "onResponse");
        // 关闭进度条
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Only NewsListResponse data is handled; any other response just dismisses the progress
        // dialog.
        if (response.getResponse() instanceof NewsListResponse) {
            // 新闻列表
            NewsListResponse newsResp =
                    (NewsListResponse) response.getResponse();
            // Taken from every response; it is the bound that onLoadMore checks.
            totalPages = newsResp.totalPage;

            if (newsResp != null && newsResp.newsList != null) {
                // Pages are appended to the same list the adapter was built with, so notifying the
                // adapter is enough to show them.
                items.addAll(newsResp.newsList);
                adapter.notifyDataSetChanged();
                // 停止刷新
                listView.stopLoadMore();
                // With currentPage 1 and totalPage 3 load-more is enabled; with 3 and 3 it is
                // disabled.
                if (isBelow(newsResp.currentPage, newsResp.totalPage)) {
                    enableLoadMore();
                } else {
                    disableLoadMore();
                }
            }
        }
    }


    public void onLoadStart() {

    }

    @Override
    public void onError(BaseResponseHandler response) {
        LogUtil.d(TAG, "onError");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Only errors whose data is a NewsListResponse swap the list for the empty-text view, and
        // only while no news is listed; a failed next page keeps the loaded ones.
        if (response.getResponse() instanceof NewsListResponse && items.isEmpty()){
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        // The load-more footer is stopped even on failure before the page number is rolled back.
        adapter.notifyDataSetChanged();
        listView.stopLoadMore();
        // 回滚页号
        rollbackPage();
    }

    /**
     * Set in onLoadMore and cleared only in rollbackPage.
     */
    private boolean loadingMore = false;

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // With pageNumber 2 and totalPages 3 page 3 is requested; at 3 of 3 nothing is sent.
        if (pageNumber < totalPages) {
            loadingMore = true;
            // Incremented before sending; onError rolls it back through rollbackPage.
            pageNumber++;
            // Each load builds a new request and a new callback reporting back to this activity.
            newsLoader = new NewsRequest(pageSize, pageNumber);
            loadCallback = new NewsCallback(this);
            newsLoader.send(context, loadCallback);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        context = this;

        // The adapter and list must be ready before the first request is sent.
        initViews();
        // 载入新闻列表
        newsLoader = new NewsRequest(pageSize, pageNumber);
        loadCallback = new NewsCallback(this);
        newsLoader.send(context, loadCallback);
        // Dismissed in both onResponse and onError.
        progressDialog = ProgressDialog.show(context, "", getString(R.string.common_waiting));
    }

    private Intent intent;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list hands back a HeaderViewListAdapter wrapping NewsAdapter, and its getItem
        // accounts for header rows, so the raw position is used.
        NewsItem newsItem = (NewsItem) ((HeaderViewListAdapter) parent
                .getAdapter()).getItem(position);
        // Type 1 with flag "1" goes straight to ShareActivity, other type 1 items go to
        // NewsActivity, and every other type gets a dialog.
        if (newsItem.type == 1) {
        	if("1".equals(newsItem.flag)){
		        intent = new Intent(context, ShareActivity.class);
		        intent.putExtra("intent_key_news", newsItem);
		        startActivity(intent);
        	}else{
        		intent = new Intent(context, NewsActivity.class);
        		intent.putExtra("intent_key_news", newsItem);
        		startActivity(intent);
        	}
        } else {
            // The confirm button is handled by DialogConfirmListener; the cancel button has no
            // listener and only closes the dialog.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dialog_title_device_not_found)
                    .setMessage(R.string.dialog_msg_device_not_found)
                    .setPositiveButton(R.string.dialog_confirm, new DialogConfirmListener(this))
                    .setNegativeButton(R.string.dialog_cancel, null).show();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Index of the last visible row: a first row of 5 with 4 visible gives 8.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        LogUtil.d(TAG, "onScroll:" + lastVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 如果到了最后一个Item
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem == (adapter.getCount())) {
            if (totalPages != pageNumber) {
            }
        }
    }

}
