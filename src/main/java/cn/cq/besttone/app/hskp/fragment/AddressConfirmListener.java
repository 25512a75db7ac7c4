package cn.cq.besttone.app.hskp.fragment;

import android.content.DialogInterface;

/**
 * Dialog button handler that writes the time picker's selected time onto BookOrderFragment's time
 * button.
 */
class AddressConfirmListener implements DialogInterface.OnClickListener {
    final BookOrderFragment fragment;

    AddressConfirmListener(BookOrderFragment paramBookOrderFragment) {
        this.fragment = paramBookOrderFragment;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.fragment.timeButton.setText(this.fragment.timePicker.getFormattedDate());
    }
}
