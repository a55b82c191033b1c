package com.tormelin.browser.filebrowser;

/**
 * 浏览器回调接口。
 */
interface BrowserCallback {

    /**
     * 结果回调。
     */
    void onComplete();
}
