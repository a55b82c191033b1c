package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

/**
 * Positive-button handler for the recharge prompt built by RechargePandaCoinHandler. It dismisses
 * the dialog and then starts recharge through the handler's action.
 */
class RechargePandaCoinConfirmListener implements DialogInterface.OnClickListener {
    final RechargePandaCoinHandler handler;

    RechargePandaCoinConfirmListener(RechargePandaCoinHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.action.startRecharge();
    }
}
