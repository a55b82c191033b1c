/*
 * Dismisses the dialog and finishes the menu's activity, whichever button was pressed.
 */
package com.tormelin.zone.chapterbuy;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final ChapterDownloadMenu menu;

    ExitDialogListener(ChapterDownloadMenu chapterDownloadMenu) {
        this.menu = chapterDownloadMenu;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.menu.activity.finish();
    }
}
