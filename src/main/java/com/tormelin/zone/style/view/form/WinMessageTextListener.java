/*
 * Reveals the given view when the SmartTextView reports that its text was ellipsized, but only if
 * shouldShow was set at construction. The view is never hidden here.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;
import android.widget.TextView;

import com.tormelin.common.view.SmartTextView;

class WinMessageTextListener implements SmartTextView.OnEllipseListener {
    final StyleWinMessageFormView view;
    private final TextView textView;
    private final boolean shouldShow;

    WinMessageTextListener(StyleWinMessageFormView view, TextView textView, boolean shouldShow) {
        this.view = view;
        this.textView = textView;
        this.shouldShow = shouldShow;
    }

    @Override
    public void onEllipse(SmartTextView textView) {
        // The parameter shadows the field. this.textView is the view to reveal, not the text view
        // that was ellipsized.
        if (null != this.textView && shouldShow)
            this.textView.setVisibility(View.VISIBLE);
    }
}
