// Stand-in for the Umeng social share SDK (not served by any registry): the Yixin callback screen.
package com.umeng.socialize.controller.activity;

import android.app.Activity;
import android.os.Bundle;

/** Yixin would return here after a share; with no Yixin, it only closes. */
public class YXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
