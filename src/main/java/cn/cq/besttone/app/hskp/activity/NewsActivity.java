/*
 * Shows one news item handed over in the intent extra "intent_key_news": its title, content and
 * the date part of its start time. For an item of type 1 with flag "1" it shows the action button,
 * prepares an intent to ShareActivity and clicks the button at once. The click checks that the
 * user is logged in and that the current time is inside the item's start–end window before
 * forwarding the item and closing this screen; otherwise it shows a toast or asks for login.
 */
package cn.cq.besttone.app.hskp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.cq.besttone.app.hskp.R;
import cn.cq.besttone.app.hskp.base.BaseActivity;
import cn.cq.besttone.app.hskp.base.BaseApplication;
import cn.cq.besttone.app.hskp.net.response.NewsItem;
import cn.cq.besttone.app.hskp.config.AppConfig;
import cn.cq.besttone.app.hskp.util.DateUtil;
import cn.cq.besttone.library.core.util.LogUtil;

import java.util.Date;

/**
 * 新闻详情界面
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = NewsActivity.class.getSimpleName();

    private TextView titleText;

    private TextView contentText;

    private TextView timeText;

    private Button actionButton;

    private NewsItem newsItem;

    private Context context;

    private AppConfig userSession;
    private Intent intent;

    /**
     * Maps a news type to the screen to open: 1 gives ShareActivity, and any other type falls
     * through to null.
     */
    private Class getTargetClass(int type) {
        Class target = null;
        switch (type) {
            case 1:
                target = ShareActivity.class;
                break;
        }
        return target;
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.news_title);
        contentText = (TextView) findViewById(R.id.news_content);
        timeText = (TextView) findViewById(R.id.news_time);
        actionButton = (Button) findViewById(R.id.news_action_button);
        actionButton.setOnClickListener(this);
    }

    private void loadNews() {
        // The item is expected under the same key NewsListActivity uses; the start time below is
        // parsed with yyyy-MM-dd HH:mm:ss and re-formatted as yyyy-MM-dd, so only the date is
        // shown.
        newsItem = (NewsItem) getIntent().getSerializableExtra("intent_key_news");
        //显示标题
        titleText.setText(newsItem.title);
        // 显示内容
        contentText.setText(newsItem.content);
        // 显示发布时间
        timeText.setText(DateUtil.formatDate(DateUtil.parse(newsItem.startTime,
                        "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd")
        );

        // Must be read before the performClick below, because onClick runs synchronously and uses
        // the session.
        userSession = BaseApplication.getAppConfig();

        //显示按钮，可以参加
        if (newsItem.type == 1) {
        	// Only type 1 items reach this; with flag "1" the intent is built and performClick
        	// runs onClick immediately, while any other flag hides the button and leaves intent
        	// unset.
        	if("1".equals(newsItem.flag)){
        		actionButton.setVisibility(View.VISIBLE);
                intent = new Intent(context, getTargetClass(newsItem.type));
            	actionButton.performClick();
        	} else {
        		actionButton.setVisibility(View.GONE);
        	}
        }
    }

    /**
     * 设置actionbar
     */
    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        actionBar.setTitle(R.string.title_news);
        // 主页显示为向上键
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "onClick");
        switch (v.getId()) {
            case R.id.news_action_button:
                // A logged-in user goes through the time-window check; anyone else is sent to the
                // login request.
                if (userSession.isLoggedIn()) {
                    // 用户已经登录
                    // 先判断活动是否已经开始
                    Date now = new Date();
                    // Both bounds use the same pattern; a time equal to the start is not before it
                    // and a time equal to the end is not after it, so both edges allow
                    // registration.
                    if (now.before(
                            DateUtil.parse(newsItem.startTime, "yyyy-MM-dd HH:mm:ss"))) {
                        // 活动还没有开始
                        Toast.makeText(context, R.string.register_unstart_activity,
                                Toast.LENGTH_SHORT).show();
                    } else if (now.after(
                            DateUtil.parse(newsItem.endTime, "yyyy-MM-dd HH:mm:ss"))
                    ) {
                        Toast.makeText(context, R.string.register_end_activity,
                                Toast.LENGTH_SHORT).show();
                    } else {
                    	// 执行活动报名
                        intent.putExtra("intent_key_news", newsItem);
                        // The item is forwarded to the target screen and this one finishes, so
                        // back navigation does not return to it.
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // Passes this activity and the value 1 to requestLogin.
                    userSession.requestLogin(this, Integer.valueOf(1));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Assigned before loadNews, because the Intent built there and the toasts in onClick use
        // it.
        context = this;

        initViews();
        // 载入新闻
        loadNews();
    }

}
