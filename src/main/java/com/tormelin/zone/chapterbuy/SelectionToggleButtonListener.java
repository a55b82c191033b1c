/*
 * Flips the clicked view's selected state, then reports the new value, so the callback sees the
 * view already updated. For example, an unselected view becomes selected and onSelected receives
 * true.
 */
package com.tormelin.zone.chapterbuy;

import android.view.View;

/**
 * Toggles selected state and forwards the new value to SelectCallback.
 */
class SelectionToggleButtonListener implements View.OnClickListener {
    private final ChapterBuyViews.SelectCallback callback;

    SelectionToggleButtonListener(ChapterBuyViews.SelectCallback callback) {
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
