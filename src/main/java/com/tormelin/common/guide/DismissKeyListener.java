package com.tormelin.common.guide;

import android.view.KeyEvent;
import android.view.View;

/**
 * Dismisses the guide of its stored type on BACK or MENU and consumes those keys; any other key
 * returns false so normal handling goes on. Key down and key up events both match.
 */
class DismissKeyListener implements View.OnKeyListener {

    private final GuideManager.GuideType type;

    DismissKeyListener(GuideManager.GuideType type) {
        this.type = type;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            GuideManager.dismissGuide(type);
            return true;
        }

        return false;
    }
}
