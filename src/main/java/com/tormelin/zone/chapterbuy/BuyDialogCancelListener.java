/*
 * Cancel button of the recharge dialog built by showListenDialog. It dismisses the dialog and
 * finishes the menu's activity, whatever that activity's type is.
 */
package com.tormelin.zone.chapterbuy;

import android.content.DialogInterface;

class BuyDialogCancelListener implements DialogInterface.OnClickListener {
    final ChapterDownloadMenu menu;

    BuyDialogCancelListener(ChapterDownloadMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        menu.activity.finish();
    }
}
