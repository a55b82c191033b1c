/*
 * Routes a style click for a StyleLayout through four cases, in order. A TOP_TXT refresh action
 * starts an async request, and a web address opens the in-app browser. A read-ajax action is
 * handled by StyleHelper, and anything else goes to the wrapped callback. The first case that
 * matches ends the dispatch.
 */
package com.tormelin.zone.style.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.ZoneConfigManager;

class StyleLayoutClickListener implements SuperStyleView.FormStyleCallback {
    final StyleLayout layout;
    private final SuperStyleView.FormStyleCallback callback;

    StyleLayoutClickListener(StyleLayout layout, SuperStyleView.FormStyleCallback callback) {
        this.layout = layout;
        this.callback = callback;
    }

    @Override
    public void onStyleClick(NdDataConst.FormStyle form, String message, View view, Bundle param) {
        String passUrl = ZoneConfigManager.passThroughUrl(message);
        final String refreshAction = "ndaction:refresh";
        // indexOf returning 0 means the pass-through url starts with the refresh action.
        if (form == NdDataConst.FormStyle.TOP_TXT && passUrl.indexOf(refreshAction) == 0) {
            String refreshParam = passUrl.replace(refreshAction + "(", "");
            // Example: "ndaction:refresh(abc)" becomes "abc)" after the replace, and dropping the
            // last character leaves "abc", the url sent in the request; the result is reported to
            // layout.tabRefreshListener.
            String url = refreshParam.substring(0, refreshParam.length() - 1);
            layout.dataPuller.requestAsync(NetRequestHandler.RequestType.ACT, 7001, url, ProtocolData.Response_8001.class, null, null, layout.tabRefreshListener, true);
        } else if (message.startsWith("www.") || message.startsWith("http:")) {
            if (message.startsWith("www.")) {
                message = "http://" + message;
            }
            Intent pageView = new Intent(layout.getContext(), ShowInfoBrowserActivity.class);
            pageView.putExtra("code_visit_url", UrlCodec.encode(message));
            layout.getContext().startActivity(pageView);
        } else if (StyleHelper.handleReadAjaxAction(message, view, param, layout.dataPuller, true)) {

        } else if (callback != null) {
            callback.onStyleClick(form, message, view, param);
        }
    }
}
