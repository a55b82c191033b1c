/*
 * Click listener that reloads the browser activity's main web view, and does nothing while that
 * view is null.
 */
package com.tormelin;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final BaseBrowserActivity activity;

    ReloadClickListener(BaseBrowserActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        if (activity.webView != null) {
            activity.webView.reload();
        }
    }
}
