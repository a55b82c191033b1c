/*
 * Dialog button listener that cancels the dialog it is attached to; the stored ChapterBuyer is not
 * used by onClick.
 */
package com.tormelin.chapter.download;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ChapterBuyer owner;

    CancelClickListener(ChapterBuyer ownerArg) {
        owner = ownerArg;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
