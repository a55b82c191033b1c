/*
 * Receives the success and failure callbacks of a ReaduserdoNdAction request for the text viewer;
 * both callbacks take the 7001 response and leave it and the activity untouched.
 */
package com.tormelin.bookread.text;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class ReadUserDoListener implements ReaduserdoNdAction.ReadUserDoCallback {
    final TextViewerActivity activity;

    ReadUserDoListener(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response_7001) {
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response_7001) {
    }
}
