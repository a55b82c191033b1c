/*
 * Dismisses the dialog and maps the chosen item to a screen with (which + 2) % 3: item 0 gives 2,
 * item 1 gives 0 and item 2 gives 1.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class ScreenSwitchListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    ScreenSwitchListener(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.setScreen((which + 2) % 3);
    }
}
