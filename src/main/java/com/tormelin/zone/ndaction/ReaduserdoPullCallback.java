/*
 * Routes the result of a user-action request to ReaduserdoNdAction's callback. onPulled casts the
 * data to Response_7001. An actionNewStatus of 1 reports success, and any other status reports
 * failure with the same response.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

class ReaduserdoPullCallback implements LoadCallback {
    final ReaduserdoNdAction action;

    ReaduserdoPullCallback(ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public void onPulled(int cmd, Object dataGet, NetRequestHandler.RequestOptions op) {
        onUserDoPulled(cmd, (ProtocolData.Response_7001) dataGet, op);
    }

    public void onUserDoPulled(int cmd, ProtocolData.Response_7001 userDo, NetRequestHandler.RequestOptions op) {
        // Precondition: both userDo and action.callback must be non-null here, since neither is
        // checked before use.
        if (userDo.actionNewStatus == 1) {
            this.action.callback.onReadUserDoSuccess(userDo);
        } else {
            this.action.callback.onReadUserDoFail(userDo);
        }
    }
    
    /**
     * Network errors are reported as failure with no response, when a callback is set.
     */
    @Override
    public void onError(int cmd, int errCode, NetRequestHandler.RequestOptions op) {
        if (this.action.callback != null) {
            this.action.callback.onReadUserDoFail(null);
        }
    }
}
