package cn.cq.besttone.app.hskp.fragment;

import android.content.DialogInterface;

/**
 * Dialog button handler whose click leaves BookOrderFragment unchanged.
 */
class AddressCancelListener implements DialogInterface.OnClickListener {
    final BookOrderFragment fragment;

    AddressCancelListener(BookOrderFragment paramBookOrderFragment) {
        this.fragment = paramBookOrderFragment;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
