/*
 * Forces a seek bar to redraw its progress when a touch lands within half a thumb width of either
 * end. It always returns false, so the seek bar still gets and handles the event.
 */
package com.tormelin.common.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.tormelin.common.BitmapUtils;
import com.fenlevel.pandreader.R;

class SeekBarTouchListener implements View.OnTouchListener {
    private final SeekBar seekBar;
    private int thumbHalfWidth;

    SeekBarTouchListener(SeekBar seekBar) {
        this.seekBar = seekBar;
        this.thumbHalfWidth = BitmapUtils.getResourceSize(R.drawable.thumb).width >> 1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        int currentX = (int) motionEvent.getX();
        int endX = seekBar.getWidth() - thumbHalfWidth;
        // Example: a 20px thumb gives a half width of 10. On a 200px bar, touches at x 10 through
        // 190 are left alone, and anything outside that range triggers the refresh.
        if (currentX >= thumbHalfWidth && currentX <= endX) {
            // do nothing;
        } else {
            ViewHelper.refreshProgressBar(seekBar);
        }
        return false;
    }
}
