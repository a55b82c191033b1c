/*
 * Applies the item that ChoiceSelectListener stored in selectedItem as the rolling type. It then
 * re-applies the settings, sets settingChanged, refreshes the page and updates the menu panel when
 * one exists.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class ChoiceConfirmListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    ChoiceConfirmListener(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only turn mode 0 uses the chosen item; any other turn mode forces rolling type 3.
        if (this.activity.settingContent.getTurnMode() == 0) {
            this.activity.settingContent.setRollingType(this.activity.selectedItem);
        } else {
            this.activity.settingContent.setRollingType(3);
        }
        dialog.dismiss();
        this.activity.applySettings(true);
        this.activity.settingChanged = true;
        this.activity.refreshPage();
        if (this.activity.menuPanel != null) {
            this.activity.menuPanel.update(false);
        }
    }
}
