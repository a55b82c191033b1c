/*
 * Toggles the clicked view's selected flag first and then passes the new value on. A selected view
 * turns unselected and the callback gets false; a null callback just toggles.
 */
package com.tormelin.zone.chapterbuy;

import android.view.View;

/**
 * Toggles selected state and forwards the new value to SelectCallback.
 */
class SelectionToggleListener implements View.OnClickListener {
    private final ChapterBuyViews.SelectCallback callback;

    SelectionToggleListener(ChapterBuyViews.SelectCallback callback) {
        this.callback = callback;
    }

    public void onClick(View v) {
        boolean newState = !v.isSelected();
        v.setSelected(newState);
        if (callback != null) {
            callback.onSelected(v, newState);
        }
    }
}
