/*
 * Starts the request for the comment tab when a read-comment action arrives, and passes the result
 * to a CommentFormResponseHandler tied to this tab. Unlike the byte-tab callback, the action URL
 * is run through UrlCodec.encode before it is requested.
 */
package com.tormelin.zone.style.view.form;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.NetRequestHandler.RequestOptions;
import com.tormelin.common.data.NetRequestHandler.RequestType;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadCommentNdAction;

/**
 * 书评标签页请求回调
 */
class CommentFormRequestCallback implements ReadCommentNdAction.ReadCommentCallback {
    final StyleWidgetMockFormView formView;
    private final int tabIndex;
    private final LinearLayout commentContainer, container;
    private final Bundle extras;

    CommentFormRequestCallback(StyleWidgetMockFormView formView, int tabIndex, LinearLayout commentContainer, LinearLayout container, Bundle extras) {
        this.formView = formView;
        this.tabIndex = tabIndex;
        this.commentContainer = commentContainer;
        this.container = container;
        this.extras = extras;
    }

    @Override
    public boolean onReadCommentAction(int actionId, NdAction.Entity action) {
        // With no action or no data puller nothing is requested; true is returned either way.
        if (null != action && null != formView.dataPullover) {
            // RequestOptions carries tabIndex as the flag that the response handler compares when
            // the response arrives.
            formView.dataPullover.requestAsync(RequestType.ACT, actionId, UrlCodec.encode(action.getUrl()), ProtocolData.Response_8001.class, new RequestOptions(tabIndex), null, new CommentFormResponseHandler(this, commentContainer, container, tabIndex, extras, action), false);
        }
        return true;
    }
}
