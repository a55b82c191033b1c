/*
 * Relays each URL override question to the client's web client listener and returns its answer.
 * The client must have a listener, since the call makes no null check.
 */
package com.tormelin.common.view;

import android.webkit.WebView;

import com.tormelin.zone.ndaction.NdAction;

class WebClientUrlHandler implements NdAction.UrlOverrideListener {
    final SuperWebViewClient client;

    WebClientUrlHandler(SuperWebViewClient client) {
        this.client = client;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return client.getWebClientListener().onLoadingUrl(url);
    }
}
