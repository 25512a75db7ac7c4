/*
 * Confirm handler for the time dialog: onClick copies the picker's formatted date onto the
 * fragment's time button. The fragment's timePicker and timeButton must both exist before the
 * dialog is confirmed.
 */
package cn.cq.besttone.app.hskp.fragment;

import android.content.DialogInterface;

/**
 * Dialog button handler that writes the time picker's selected time onto BookOrderFragment's time
 * button.
 */
class TimeConfirmListener implements DialogInterface.OnClickListener {
    final BookOrderFragment fragment;

    TimeConfirmListener(BookOrderFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.fragment.timeButton.setText(this.fragment.timePicker.getFormattedDate());
    }
}
