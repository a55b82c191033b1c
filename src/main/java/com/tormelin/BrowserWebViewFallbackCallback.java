/*
 * Listens to the fallback web view so the browser activity can switch between its two web views.
 * Loads other than the about:blank reset page hide the main view, show the fallback, and on finish
 * run the same sequence as the main view: prepareNavigation, showLoading, finishPageLoad. A load
 * error hides the main view.
 */
package com.tormelin;

import android.view.View;

import com.tormelin.common.view.SuperWebViewClient;

// Fallback web view lifecycle callback.
class BrowserWebViewFallbackCallback implements SuperWebViewClient.WebClientListener {
    final BaseBrowserActivity activity;

    BrowserWebViewFallbackCallback(BaseBrowserActivity a) {
        activity = a;
    }

    @Override
    public void onUrlLoading() {
        // No-op.
    }

    @Override
    public void onPageStarted2() {
        // A fallback load swaps visibility: main view hidden, fallback shown; the about:blank that
        // resets the fallback view leaves the main view shown.
        if ("about:blank".equals(activity.fallbackWebView.getUrl())) {
            return;
        }
        activity.hideLoading();

        if (activity.webView != null) {
            activity.webView.setVisibility(View.GONE);
        }

        if (activity.fallbackWebView != null) {
            activity.fallbackWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished2() {
        if (activity.fallbackWebView != null) {
            String currentUrl = activity.fallbackWebView.getUrl();
            // A blank page loaded by the back button to reset this view does not run the
            // page-finished sequence.
            if (!"about:blank".equals(currentUrl)) {
                activity.prepareNavigation();
                activity.showLoading();
                activity.finishPageLoad();
            }
        }
    }

    @Override
    public void onLoadError() {
        // Only the main view is hidden here. The fallback view keeps whatever visibility
        // onPageStarted2 gave it.
        if (activity.webView != null) {
            activity.webView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onLoadingUrl(String url) {
        return false;
    }
}
