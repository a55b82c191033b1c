/*
 * Handles web group work on the handler's thread. Message 1123 reloads the web view if there is
 * one. Message 1133 feeds the MotionEvent in obj to onInterceptTouchEvent and ignores the result.
 * Other message codes do nothing.
 */
package com.tormelin.common.view;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

class WebGroupHandler extends Handler {
    final WebGroup webGroup;

    WebGroupHandler(WebGroup webGroup) {
        this.webGroup = webGroup;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1123) {
            if (webGroup.webView != null)
                webGroup.webView.reload();
        } else if (msg.what == 1133) {
            // obj must be a MotionEvent; any other type throws ClassCastException.
            if (msg.obj != null)
                webGroup.onInterceptTouchEvent((MotionEvent) msg.obj);
        }
    }

}
