/*
 * Detects two back-key presses within mDoubleTapTimeout milliseconds: the first shows mTip and
 * posts a delayed TAP message, and a second press while it is queued removes it and calls the
 * listener.
 */
package cn.cq.besttone.library.core.util;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

public class DoubleTapDetector {
    private static final int TAP = 0;
    private long mDoubleTapTimeout = 2000;
    private Handler mHandler = null;
    private DoubleTapListener mDoubleTapListener = null;
    private Context mContext;
    private String mTip = null;

    public DoubleTapDetector(Context context, DoubleTapListener listener, String tip) {
        // Handler() binds to the constructing thread's Looper, which must exist.
        mHandler = new Handler();
        mContext = context;
        mDoubleTapListener = listener;
        mTip = tip;
    }

    public void cancel() {
        mHandler.removeMessages(TAP);
    }

    public boolean onKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mHandler.hasMessages(TAP)) {
                    mHandler.removeMessages(TAP);
                    mDoubleTapListener.doubleTap();
                } else {
                    Toast.makeText(mContext, mTip, Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessageDelayed(TAP, mDoubleTapTimeout);
                }
                break;
        }
        // Returns false for every key, so the event is never reported as consumed.
        return false;
    }

    public interface DoubleTapListener {
        public void doubleTap();
    }

}
