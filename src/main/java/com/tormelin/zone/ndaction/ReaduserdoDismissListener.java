package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

/**
 * Dialog button handler that only dismisses the dialog; its click never uses the stored action.
 */
class ReaduserdoDismissListener implements DialogInterface.OnClickListener {
    final ReaduserdoNdAction action;

    ReaduserdoDismissListener(ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
