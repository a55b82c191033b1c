/*
 * Completion handler for readuserdo clicks. Success is ignored, while failure makes the
 * StyleWinMixFormView reached through the parent listener call refresh(true).
 */
package com.tormelin.zone.style.view.form;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

/**
 * Callback for read user action operations
 */
class ReadUserDoRefreshCallback implements ReaduserdoNdAction.ReadUserDoCallback {
    
    /**
     * The parent is kept only to reach its view.
     */
    final ReadUserDoClickListener parent;

    ReadUserDoRefreshCallback(ReadUserDoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
        // Handle failed read user action
        this.parent.view.refresh(true);
    }
}
