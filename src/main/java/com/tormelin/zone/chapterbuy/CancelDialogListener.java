/*
 * Cancel button handler that cancels the dialog and then calls the menu's finishIfChapterActivity.
 */
package com.tormelin.zone.chapterbuy;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ChapterDownloadMenu menu;

    CancelDialogListener(ChapterDownloadMenu chapterDownloadMenu) {
        this.menu = chapterDownloadMenu;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        this.menu.finishIfChapterActivity();
    }
}
