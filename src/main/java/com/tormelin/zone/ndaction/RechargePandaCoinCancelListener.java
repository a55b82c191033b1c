package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

/**
 * Negative-button handler that cancels the dialog. Any cancel listener set on the dialog therefore
 * runs along with the dismissal.
 */
class RechargePandaCoinCancelListener implements DialogInterface.OnClickListener {
    final RechargePandaCoinNdAction action;

    RechargePandaCoinCancelListener(RechargePandaCoinNdAction action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
