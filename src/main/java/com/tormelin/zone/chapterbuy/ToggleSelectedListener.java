/*
 * Flips the clicked view's selected state on each click; no callback is told.
 */
package com.tormelin.zone.chapterbuy;

import android.view.View;

/**
 * Toggles view.isSelected().
 */
class ToggleSelectedListener implements View.OnClickListener {
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}
