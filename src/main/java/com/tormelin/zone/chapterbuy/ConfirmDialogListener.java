/*
 * Click handler for the menu's two-button dialog. Button 0 dismisses the menu's dialog and passes
 * item 0 to the item listener, and button 1 dismisses it and calls the dismiss listener's
 * onCancel, each only when that listener is set. Every click then calls finishIfChapterActivity.
 */
package com.tormelin.zone.chapterbuy;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final ChapterDownloadMenu menu;

    ConfirmDialogListener(ChapterDownloadMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        switch (which) {
            case 0:
                this.menu.dismissDialog();
                if (this.menu.itemListener != null) {
                    this.menu.itemListener.onItemSelected(0, null);
                    break;
                }
                break;
            case 1:
                this.menu.dismissDialog();
                if (this.menu.dismissListener != null) {
                    this.menu.dismissListener.onCancel();
                    break;
                }
                break;
        }
        this.menu.finishIfChapterActivity();
    }
}
