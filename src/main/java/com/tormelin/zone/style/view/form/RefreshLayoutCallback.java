/*
 * Reloads the page of the view's StyleLayout after a successful read-user-do request, but only
 * when the callback was constructed with a true flag. A false flag or a failure leaves the page as
 * it is.
 */
package com.tormelin.zone.style.view.form;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

/**
 * Callback for refreshing page layout
 */
class RefreshLayoutCallback implements ReaduserdoNdAction.ReadUserDoCallback {
    
    private final boolean flag;
    final MockTabBaseFormView view;

    RefreshLayoutCallback(MockTabBaseFormView view, boolean flag) {
        this.view = view;
        this.flag = flag;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        // Handle successful layout refresh
        if (this.flag) {
            this.view.getStyleLayout().reloadPage(true, true);
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
    }
}
