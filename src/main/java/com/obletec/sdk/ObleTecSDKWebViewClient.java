/*
 * Lets SDK users react to WebView events by subclassing this class instead of WebViewClient. An
 * inner WebViewClient receives each callback from the WebView and forwards it to delegate, whose
 * public methods do nothing by default. getWebViewClient exposes that inner instance so it can be
 * attached to a WebView. Because delegate is this, any methods a subclass overrides are the ones
 * that get called.
 */
package com.obletec.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.sdk.util.LogUtil;

/**
 * 调用WebView过程中的回调处理类，将WebViewClient的回调转发给本类
 */
public class ObleTecSDKWebViewClient {

    /**
     * Set to this in the constructor. The inner client reads it only when a callback fires, so it
     * is already set by the time forwarding happens.
     */
    ObleTecSDKWebViewClient delegate;

    public ObleTecSDKWebViewClient(Context context) {
        delegate = this;
    }

    /**
     * Created during field initialisation, before the constructor body runs; each
     * ObleTecSDKWebViewClient gets its own instance.
     */
    private WebViewClient webViewClient = new webViewClient();

    WebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * Forwarding adapter. The page-started, page-finished and load-resource callbacks call the
     * delegate first and then the WebViewClient default. Every other callback calls only the
     * delegate, so the base-class behaviour for those is replaced by whatever the override does.
     */
    class webViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            delegate.onPageStarted(view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            delegate.onPageFinished(view, url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            delegate.onLoadResource(view, url);
            super.onLoadResource(view, url);
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                String url) {
            return delegate.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onFormResubmission(WebView view,
                @NonNull Message dontResend, Message resend) {
            delegate.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                boolean isReload) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        }

        /**
         * Only the delegate sees the SslErrorHandler, so whether the load proceeds or is cancelled
         * depends on what the override does with it.
         */
        @Override
        public void onReceivedSslError(WebView view,
                @NonNull SslErrorHandler handler, SslError error) {
            delegate.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                @NonNull HttpAuthHandler handler, String host, String realm) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return delegate.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onUnhandledKeyEvent(@NonNull WebView view,
                @NonNull KeyEvent event) {
            delegate.onUnhandledKeyEvent(view, event);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            delegate.onScaleChanged(view, oldScale, newScale);
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedLoginRequest(WebView view, String realm,
                String account, String args) {
            delegate.onReceivedLoginRequest(view, realm, account, args);
        }

        /**
         * Logs each URL before asking the delegate; a false result lets the WebView load the URL
         * itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.debug("ObleTecSDKWebViewClient", "url = " + url);
            return delegate.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * The public hooks below are meant to be overridden. Each receives the same arguments the
     * inner client got.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {}

    public void onPageFinished(WebView view, String url) {}

    public void onLoadResource(WebView view, String url) {

    }

    /**
     * Returning null lets the WebView fetch the resource normally; return a WebResourceResponse to
     * supply the content instead.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {

    }

    public void onFormResubmission(WebView view, Message dontResend,
            Message resend) {

    }

    public void doUpdateVisitedHistory(WebView view, String url,
            boolean isReload) {

    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {

    }

    public void onReceivedHttpAuthRequest(WebView view,
            HttpAuthHandler handler, String host, String realm) {

    }

    /**
     * False leaves the key event to the WebView.
     */
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
     return false;
    }

    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    }

    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    public void onReceivedLoginRequest(WebView view, String realm,
            String account, String args) {
    }

    /**
     * The default of false keeps navigation inside the WebView; override and return true to handle
     * the URL in the host app instead.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

}
