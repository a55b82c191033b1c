/*
 * Web view client that sends each URL the page tries to load through ActionDispatcher, after
 * ZoneConfigManager.passThroughUrl rewrites it. A WinMessageUrlHandler is passed as the override
 * listener.
 */
package com.tormelin.zone.style.view.form;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.ZoneConfigManager;

class WinMessageWebViewClient extends WebViewClient {
    final StyleWinMessageFormView view;

    WinMessageWebViewClient(StyleWinMessageFormView view) {
        this.view = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The dispatcher's result is returned, so it decides whether the WebView loads the URL
        // itself.
        return ActionDispatcher.from(this.view.getActivity()).dispatch(view, ZoneConfigManager.passThroughUrl(url), new WinMessageUrlHandler(this), null, false);
    }
}
