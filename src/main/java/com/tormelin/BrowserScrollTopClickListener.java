/*
 * Click handler bound to a browser activity. Nothing happens while the activity's main web view is
 * null.
 */
package com.tormelin;

import android.view.View;

// Scrolls the web view back to the top.
class BrowserScrollTopClickListener implements View.OnClickListener {
    final BaseBrowserActivity activity;

    BrowserScrollTopClickListener(BaseBrowserActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        if (activity.webView != null) {
            // This is the web view's own three-argument scrollTo overload, given 1000 as its extra
            // argument.
            activity.webView.scrollTo(0, 0,1000);
        }
    }
}
