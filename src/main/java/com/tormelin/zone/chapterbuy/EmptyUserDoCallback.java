/*
 * Implements ReadUserDoCallback with empty bodies. Both the success and the failure Response_7001
 * are received and dropped.
 */
package com.tormelin.zone.chapterbuy;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

/**
 * No-op user-do callback.
 */
class EmptyUserDoCallback implements ReaduserdoNdAction.ReadUserDoCallback {
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response7001) {
    }

    public void onReadUserDoFail(ProtocolData.Response_7001 response7001) {
    }
}
