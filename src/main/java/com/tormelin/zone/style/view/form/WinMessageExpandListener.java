/*
 * Expands a truncated message. A click hides the clicked view, clears the form's extend-shown flag
 * and removes the line limit on the text.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.common.view.SmartTextView;

class WinMessageExpandListener implements View.OnClickListener {
    final StyleWinMessageFormView view;
    private final SmartTextView textView;

    WinMessageExpandListener(StyleWinMessageFormView view, SmartTextView textView) {
        this.view = view;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        view.setExtendShown(false);
        // Integer.MAX_VALUE lets the text take as many lines as it needs.
        if (null != textView)
            textView.setMaxLines(Integer.MAX_VALUE);
    }
}
