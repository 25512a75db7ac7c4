// Stand-in for the Umeng feedback SDK (not served by any registry): keeps state, no network.
package com.umeng.fb;

import android.content.Context;

/** MainActivity makes one and syncs it; there is no feedback service behind it. */
public class FeedbackAgent {
    private final String packageName;
    private int syncs;

    public FeedbackAgent(Context context) {
        this.packageName = context.getPackageName();
    }

    /** Counts the sync; no replies are ever fetched. */
    public void sync() {
        syncs++;
    }
}
