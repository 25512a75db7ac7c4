// Stand-in for the Umeng social share SDK (not served by any registry): the WeChat callback screen.
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

/** WeChat would return here after a share; with no WeChat, it only closes. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
