/*
 * Drives the browser activity through the main web view's load events. Page start hides the
 * loading state. Page finish, unless the fallback view is showing, prepares navigation, runs any
 * pending history clear, finishes the load and sets pageLoaded. A load error also performs a
 * pending history clear, so the flag does not carry over to a later page.
 */
package com.tormelin;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.view.SuperWebViewClient;

// Main web view lifecycle callback.
class BrowserWebViewCallback implements SuperWebViewClient.WebClientListener {
    final BaseBrowserActivity activity;

    BrowserWebViewCallback(BaseBrowserActivity a) {
        activity = a;
    }

    @Override
    public void onPageFinished2() {
        if (activity.webView != null) {
            activity.showLoading();
            if (!activity.isFallbackVisible()) {
                activity.prepareNavigation();
                activity.showLoading();

                // The history is cleared only after the page finishes, so the newly loaded page
                // stays as the current entry while older entries go.
                if (activity.historyClearPending) {
                    activity.webView.clearHistory();
                    activity.historyClearPending = false;
                }

                activity.finishPageLoad();
                activity.pageLoaded = true;
            }
        }
    }

    @Override
    public void onPageStarted2() {
        Logger.debug("Current Url : " + activity.webView.getUrl());
        activity.hideLoading();
    }

    @Override
    public void onLoadError() {
        if (activity.historyClearPending) {
            activity.webView.clearHistory();
            activity.historyClearPending = false;
        }
    }

    @Override
    public void onUrlLoading() {
        // No-op.
    }

    @Override
    public boolean onLoadingUrl(String url) {
        // The URL is loaded into the main web view directly. Empty URLs, or a null web view, are
        // ignored, and the method returns false either way.
        if (!TextUtils.isEmpty(url) && activity.webView != null) {
            activity.webView.loadUrl(url);
        }
        return false;
    }
}
