/*
 * Consumes every long click by returning true without doing anything, so no further long-press
 * handling follows.
 */
package com.tormelin.common.view;

import android.view.View;

class WebGroupLongClickListener implements View.OnLongClickListener {

    final WebGroup webGroup;

    WebGroupLongClickListener(WebGroup webGroup) {
        this.webGroup = webGroup;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
