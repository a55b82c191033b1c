/*
 * On MSG_UPDATE_COLOR, refreshes the activity's picker view from its shared colors, positions and
 * points arrays and redraws it; other message codes are ignored.
 */
package com.tormelin.setting.color;

import android.os.Handler;
import android.os.Message;

class ColorPickerHandler extends Handler {
    ColorPickerHandler(ColorPickerActivity activity) {

        this.activity = activity;
    }

    final ColorPickerActivity activity;

    @Override
    public void handleMessage(Message msg) {
        // a request to redraw the picker with the current colors
        if (msg.what == ColorPickerActivity.MSG_UPDATE_COLOR) {
            // colorPickerView stays null until initViews runs, so a message that arrives earlier
            // does nothing.
            if (activity.colorPickerView != null) {
                activity.colorPickerView.setColor(activity.colors, activity.positions, activity.points);
                activity.colorPickerView.invalidate();
            }
        }
    }
}
