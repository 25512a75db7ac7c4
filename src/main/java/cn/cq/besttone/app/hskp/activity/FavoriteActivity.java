/*
 * Shows the user's saved service staff in a paged AppleListView with share and booking actions.
 * onCreate wires FavoriteListAdapter and the refresh, previous-page, next-page and item listeners,
 * each given this activity, then hides both paging controls and calls refresh, which starts
 * FavoriteListTask. openBookOrder opens CommonActivity with BookOrderFragment. shareFavorite
 * builds the share text, hands it to ShareHelper and shareApi, then shows ShareDialog.
 * postToSocial and shareVia carry out a chosen platform.
 */
package cn.cq.besttone.app.hskp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.adapter.FavoriteListAdapter;
import cn.cq.besttone.app.hskp.common.ShareHelper;
import cn.cq.besttone.app.hskp.fragment.BookOrderFragment;
import cn.cq.besttone.app.hskp.model.Employee;
import cn.cq.besttone.app.hskp.view.AppleListView;
import cn.cq.besttone.app.hskp.view.ShareDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends Activity {
    static final int PAGE_SIZE = 20;
    ShareDialog sharePopup;
    AppleListView favoriteList;
    FavoriteListAdapter favoriteAdapter;
    private String shareContent;
    private String shareUrl;
    /**
     * This instance is passed to FavoriteListAdapter at creation, so assigning a new list to the
     * field afterwards would not reach the adapter.
     */
    List<Employee> favorites = new ArrayList<Employee>();
    int pageIndex = 1;
    final UMSocialService shareApi = UMServiceFactory
            .getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    private View.OnClickListener itemClickListener = new ShareClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        ((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
        shareContent = getString(R.string.text_share_content);
        shareUrl = getString(R.string.text_share_url);
        favoriteList = (AppleListView) findViewById(android.R.id.list);
        favoriteAdapter = new FavoriteListAdapter(this, favorites,
                new FavoriteMenuListener(this), new FavoriteActionListener(this));
        favoriteList.setAdapter(favoriteAdapter);
        favoriteList.setRefreshListener(new FavoriteRefreshListener(this));
        favoriteList.setPrevPageListener(new PrevPageClickListener(this));
        favoriteList.setNextPageListener(new NextPageClickListener(this));
        // Both paging controls start hidden before the first load.
        favoriteList.hidePrevPage();
        favoriteList.hideNextPage();
        favoriteList.setOnItemClickListener(new StaffItemClickListener(this));
        shareUrl = getString(R.string.text_share_url);
        refresh();
    }

    final void refresh() {
        loadFavorites();
    }

    public void doGoBack(View v) {
        finish();
    }

    private void loadFavorites() {
        new FavoriteListTask(this, this, "加载中，请稍候…").execute("");
    }

    /**
     * 预订商品
     */
    void openBookOrder(View v) {
        // The clicked view must carry the row's Employee as its tag. Only its profile is passed
        // on, under "data" in the bundle that CommonActivity hands to the fragment.
        Employee employee = (Employee) v.getTag();
        Intent intent = new Intent(this, CommonActivity.class);
        Bundle data = new Bundle();
        intent.putExtra("topTitle", "预定商品");
        intent.putExtra("fragment", new BookOrderFragment());
        intent.putExtra("fragmentName", "bookOrderFragment");
        data.putSerializable("data", employee.getProfile());
        intent.putExtra("bundle", data);
        startActivity(intent);
    }

    /**
     * The clicked view must carry an Employee tag. text_share_servant_content takes its goods name
     * and staff name, and the result replaces the default content read in onCreate before the
     * share channels are set up and the popup is shown.
     */
    final void shareFavorite(View v) {
        Employee employee = (Employee) v.getTag();
        shareContent = getString(R.string.text_share_servant_content, employee
                .getProfile().getGoodName(), employee.getProfile().getName());
        ShareHelper.shareToWeixin(this, shareUrl, shareContent);
        ShareHelper.shareToYixin(this, shareUrl, shareContent);
        shareApi.a(new StringBuilder(String.valueOf(shareContent))
                .append(shareUrl).toString());
        shareApi.a(SHARE_MEDIA.RENREN, "http://www.umeng.com/social");
        showSharePopup();
    }

    private void showSharePopup() {
        // A new dialog is created on every share, anchored at the bottom centre of mainview.
        sharePopup = new ShareDialog(this, itemClickListener);
        sharePopup.showAtLocation((View) findViewById(R.id.mainview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
    }

    void postToSocial(SHARE_MEDIA platform) {
        shareApi.b(this, platform, null);
    }

    final void shareVia(Context context, SHARE_MEDIA platform) {
        // Each call starts a new ShareTask with the given context and platform.
        ShareTask shareTask = new ShareTask(this, context, platform);
        shareTask.execute("");
    }
}
