/*
 * Handles a read-byte action for one tab by starting an asynchronous request. The 8001-type
 * response is then bound into that tab's layouts by a ByteFormResponseHandler. The request is
 * tagged with the tab index so that handler can discard responses meant for another tab.
 */
package com.tormelin.zone.style.view.form;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.tormelin.common.data.NetRequestHandler.RequestOptions;
import com.tormelin.common.data.NetRequestHandler.RequestType;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;

/**
 * 回调单个标签页样式处理器
 */
class ByteFormRequestCallback implements ReadBtyeNdAction.ReadByteCallback {
    /**
     * Host view. Its dataPullover issues the request, and its builder and listeners are later
     * copied onto the forms built from the response.
     */
    final StyleWidgetMockFormView formView;
    private final int tabIndex;
    private final LinearLayout loadingView, container;
    private final Bundle extras;

    ByteFormRequestCallback(StyleWidgetMockFormView formView, int position, LinearLayout loadingView, LinearLayout container, Bundle extras) {
        this.formView = formView;
        this.tabIndex = position;
        this.loadingView = loadingView;
        this.container = container;
        this.extras = extras;
    }

    @Override
    public boolean onReadByteAction(int actionId, NdAction.Entity action) {
        // With no action or no data puller nothing is requested, but the method still returns
        // true, reporting the action as handled.
        if (null != action && null != formView.dataPullover) {
            formView.dataPullover.requestAsync(RequestType.ACT, actionId, action.getUrl(), ProtocolData.Response_8001.class, new RequestOptions(tabIndex), null, new ByteFormResponseHandler(this, loadingView, container, tabIndex, extras, action), false);
        }

        return true;
    }
}
