/*
 * Wraps the form list of a Response_40006 found under action_data in a new Response_7001 and
 * passes it to the success method of the ReaduserdoNdAction callback. A null callback or Bundle
 * ends the call with no report.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

class ReaduserdoFormListBundleCallback implements CallbackRegistry.Callback {
    final ReaduserdoNdAction action;

    ReaduserdoFormListBundleCallback(ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public Object onCallback(Bundle data) {
        if (this.action.callback == null || data == null)
            return null;
        ProtocolData.Response_7001 userDo = null;
        ProtocolData.Response_40006 form = null;
        Serializable serializable = data.getSerializable("action_data");
        if (serializable != null && serializable instanceof ProtocolData.Response_40006) {
            form = (ProtocolData.Response_40006) serializable;

            // Created as an inner-class instance through the ProtocolData singleton.
            // actionNewCount, actionNewStatus and nextUpdateTimeSpan are set to 0, and formList
            // refers to the form's own list rather than a copy.
            userDo = ProtocolData.getInstance().new Response_7001(null);

            userDo.actionNewCount = 0;
            userDo.actionNewStatus = 0;
            userDo.nextUpdateTimeSpan = 0;
            userDo.formList = form.formList;
        }
        // Also reached with a null response when the payload is missing or of another type.
        this.action.callback.onReadUserDoSuccess(userDo);

        return null;
    }
}
