/*
 * Forwards clock and battery changes to the reader's time and battery view and copies the battery
 * level into FlingHelper. Both updates are skipped while the view is null.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.text.textpanel.FlingHelper;
import com.tormelin.bookread.text.textpanel.TimeBatteryReceiver;

class TimeBatteryListener implements TimeBatteryReceiver.StatusListener {
    final TextViewerActivity activity;

    TimeBatteryListener(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void onTimeChanged() {
        if (activity.timeBatteryView != null) {
            activity.timeBatteryView.setToNow();
        }
    }

    @Override
    public void onBatteryChanged(float level) {
        if (activity.timeBatteryView != null) {
            activity.timeBatteryView.setBattery(level);
            FlingHelper.getInstance().setBatteryLevel(level);
        }
    }
}
