/*
 * Cancel handler for the time dialog: onClick does nothing, so the fragment's time button keeps
 * its previous text.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.DialogInterface;

/**
 * Dialog button handler whose click leaves BookOrderFragment unchanged.
 */
class TimeCancelListener implements DialogInterface.OnClickListener {
    final BookOrderFragment fragment;

    TimeCancelListener(BookOrderFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
