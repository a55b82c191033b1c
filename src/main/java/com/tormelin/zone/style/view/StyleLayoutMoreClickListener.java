/*
 * Reloads the StyleLayout's page when its more control is clicked, passing true as the first flag
 * and false as the second.
 */
package com.tormelin.zone.style.view;

import android.view.View;

class StyleLayoutMoreClickListener implements View.OnClickListener {
    final StyleLayout layout;

    StyleLayoutMoreClickListener(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.reloadPage(true, false);
    }
}
