/*
 * Click listener that opens the stored URL in ShowInfoBrowserActivity, passing it under
 * "code_visit_url" as given, without encoding.
 */
package com.tormelin.zone.style.view.form;

import android.content.Intent;
import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.ShowInfoBrowserActivity;

class WinMessageClickListener implements View.OnClickListener {
    final StyleWinMessageFormView view;
    private final String url;

    WinMessageClickListener(StyleWinMessageFormView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // Returns early if this view was already clicked in the last 1000 ms.
        if (!AppHelper.checkState(v.hashCode(), 1000))
            return;

        // The throttle key is the clicked view's hash code, but the activity is started from the
        // form view's context.
        Intent intent = new Intent(view.getContext(), ShowInfoBrowserActivity.class);
        intent.putExtra("code_visit_url", url);
        view.getContext().startActivity(intent);
    }
}
