package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.zone.common.ZoneHelper;

class ConfirmExitListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    ConfirmExitListener(TextViewerActivity to) {
        this.activity = to;
    }

    /**
     * Refreshes the zone data, then ends the reading session.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ZoneHelper.update(true, false);
        this.activity.finishReading();
    }
}
