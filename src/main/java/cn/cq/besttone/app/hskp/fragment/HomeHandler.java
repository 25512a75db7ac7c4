/*
 * On any message, moves the home ad pager to the fragment's currentPage, on the handler's thread.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.os.Handler;
import android.os.Message;

class HomeHandler extends Handler {
    final HomeFragment fragment;

    HomeHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        this.fragment.adPager.setCurrentItem(this.fragment.currentPage);
    }
}
