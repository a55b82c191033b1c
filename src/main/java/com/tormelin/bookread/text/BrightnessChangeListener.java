/*
 * Keeps the reader view's brightness-display flag in step with the BrightnessRegulator panel: the
 * flag is set when the panel opens and cleared when it closes. Show, progress and touch callbacks
 * are ignored.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.BrightnessRegulator;

class BrightnessChangeListener implements BrightnessRegulator.BrightnessListener {
    final TextViewerActivity activity;
    BrightnessChangeListener(TextViewerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onPanelShown(View panel) {
        // The top bar is hidden whenever the panel opens. readerView may be null at this point,
        // hence the checks here and in onPanelHidden.
        activity.hideTopBar();
        if (activity.readerView != null) {
            activity.readerView.setBrightShow(true);
        }
    }

    @Override
    public void onPanelHidden(View panel) {
        if (activity.readerView != null) {
            activity.readerView.setBrightShow(false);
        }
    }

    @Override
    public void onProgressChanged(View seekBar, int value) {
    }

    @Override
    public void onPanelTouched(View view) {
    }
}
