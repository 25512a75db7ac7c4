package cn.cq.besttone.app.hskp.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WXCallbackActivity {
}
