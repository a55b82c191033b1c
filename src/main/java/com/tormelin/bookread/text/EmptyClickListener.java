/*
 * A click listener whose body is empty, so a click on its view does nothing here.
 */
package com.tormelin.bookread.text;

import android.view.View;

/**
 * 空触发
 */
class EmptyClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    EmptyClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
