/*
 * Handles a tip dialog's positive button. It saves a do-not-remind flag taken from the check view,
 * then calls onConfirm() on the callback.
 */
package com.tormelin.tips;

import android.content.DialogInterface;
import android.view.View;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final BaseTip tip;
    private final View checkBox;
    private final TipCallback callback;

    ConfirmClickListener(BaseTip tip, View checkBox, TipCallback callback) {
        this.tip = tip;
        this.checkBox = checkBox;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean checked = checkBox != null && checkBox.isSelected();
        // Stores the negation of the selected state: a check view that is missing or unselected
        // writes true, and a selected one writes false.
        tip.setDoNotRemind(!checked);
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
