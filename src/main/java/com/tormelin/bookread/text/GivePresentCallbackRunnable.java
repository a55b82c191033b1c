/*
 * When run, wraps a 40006 response in a Bundle under the key "action_data" and passes it to the
 * callback registered as "present_callback" in the shared CallbackRegistry.
 */
package com.tormelin.bookread.text;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

class GivePresentCallbackRunnable implements Runnable {
    final GivePresentActivity activity;

    private final ProtocolData.Response_40006 response;

    GivePresentCallbackRunnable(GivePresentActivity activity, ProtocolData.Response_40006 response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        // putSerializable accepts only Serializable values, and the compiler checks that for the
        // response type.
        bundle.putSerializable("action_data", this.response);
        CallbackRegistry.getInstance().invokeCallback("present_callback", bundle);
    }
}
