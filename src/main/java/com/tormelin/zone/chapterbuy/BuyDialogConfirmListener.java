/*
 * Confirm button of the recharge dialog built by showListenDialog. It starts the charge flow
 * through ChargeLauncher with the menu's activity, then finishes that same activity.
 */
package com.tormelin.zone.chapterbuy;

import android.content.DialogInterface;

import com.ralmetix.charge.ChargeLauncher;

class BuyDialogConfirmListener implements DialogInterface.OnClickListener {
    final ChapterDownloadMenu menu;

    BuyDialogConfirmListener(ChapterDownloadMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChargeLauncher.start(menu.activity);
        menu.activity.finish();
    }
}
