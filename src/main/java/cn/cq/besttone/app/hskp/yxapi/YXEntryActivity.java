package cn.cq.besttone.app.hskp.yxapi;

import com.umeng.socialize.controller.activity.YXCallbackActivity;

/**
 * 易信客户端回调activity
 */
public class YXEntryActivity extends YXCallbackActivity {
}
