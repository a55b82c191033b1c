/*
 * Updates a count label from a read-user-do response, but only when the response carries a count
 * string that parses to a number above zero. Zero, negative or empty counts leave the label as it
 * was, and failures are ignored.
 */
package com.tormelin.zone.style.view.form;

import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

/**
 * Callback for updating count displays
 */
class CountUpdateCallback implements ReaduserdoNdAction.ReadUserDoCallback {
    
    private final TextView textView;
    final MockTabBaseFormView view;

    CountUpdateCallback(MockTabBaseFormView view, TextView textView) {
        this.view = view;
        this.textView = textView;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        // Handle successful count update
        if (response != null && this.textView != null && !TextUtils.isEmpty(response.actionNewCountString) 
                && Integer.parseInt(response.actionNewCountString) > 0) {
            this.textView.setText(response.actionNewCountString);
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
    }
}
