/*
 * Handles view clicks by doing nothing, so clicking the view it is set on has no effect.
 */
package com.tormelin.bookread.text;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    NoOpClickListener(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void onClick(View v) {
    }
}
