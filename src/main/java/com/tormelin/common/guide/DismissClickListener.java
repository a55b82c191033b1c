/*
 * Dismisses the guide of the type stored at construction each time the view it is set on is
 * clicked.
 */
package com.tormelin.common.guide;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    private final GuideManager.GuideType type;

    DismissClickListener(GuideManager.GuideType type) {
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        GuideManager.dismissGuide(type);
    }
}
