/*
 * Tip callback that shares the action's stored parameters when the tip is confirmed. Cancel and
 * key events do nothing, so sharing happens only through onConfirm.
 */
package com.tormelin.zone.ndaction;

import android.view.KeyEvent;

import com.tormelin.tips.TipCallback;

class ShareNdActionListener implements TipCallback {
    final ShareNdAction action;
    private final NdAction.Entity params;

    ShareNdActionListener(ShareNdAction action, NdAction.Entity params) {
        this.action = action;
        this.params = params;
    }

    @Override
    public void onConfirm() {
        action.shareContent(this.params);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {
    }
}
