/*
 * Passes a Response_7001 found under action_data in a callback Bundle to the success method of
 * ReaduserdoNdAction's callback. Nothing is reported when that callback or the Bundle is null. A
 * payload of any other type is reported as success with a null response, and onCallback returns
 * null on every path.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

class ReaduserdoActionBundleCallback implements CallbackRegistry.Callback {
    final ReaduserdoNdAction action;

    ReaduserdoActionBundleCallback(ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public Object onCallback(Bundle data) {
        if (this.action.callback == null || data == null)
            return null;
        ProtocolData.Response_7001 userDo = null;
        Serializable serializable = data.getSerializable("action_data");
        if (serializable != null && serializable instanceof ProtocolData.Response_7001) {
            userDo = (ProtocolData.Response_7001) serializable;
        }
        this.action.callback.onReadUserDoSuccess(userDo);

        return null;
    }
}
