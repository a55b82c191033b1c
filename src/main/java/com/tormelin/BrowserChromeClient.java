/*
 * Chrome client for the browser activity. It shows JavaScript alerts as toasts instead of dialogs
 * and leaves titles to the default handling.
 */
package com.tormelin;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tormelin.common.ToastUtil;

class BrowserChromeClient extends WebChromeClient {
    final BaseBrowserActivity activity;

    BrowserChromeClient(BaseBrowserActivity a) {
        activity = a;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        ToastUtil.show(message);
        // confirming at once lets the page's script continue as though the alert were dismissed,
        // and returning true keeps the WebView from showing its own dialog.
        result.confirm();
        return true;
    }
}
