/*
 * Click listener that asks TextViewerActivity to show its top bar, whichever view was clicked.
 */
package com.tormelin.bookread.text;

import android.view.View;

/**
 * 点击菜单
 */
class MenuClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    MenuClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTopBar();
    }
}
