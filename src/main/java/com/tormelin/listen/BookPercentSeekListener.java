/*
 * Ties the reader's progress bar to playback. Touching the bar stops any playback that is not
 * already stopped. Moving it updates the percent label. Releasing it passes the bar's fraction to
 * readerController.onFontScaleChanged and then asks the controller to restart after a delay.
 */
package com.tormelin.listen;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlevel.pandreader.R;

/**
 * Seek bar change listener for progress adjustment.
 */
class BookPercentSeekListener implements SeekBar.OnSeekBarChangeListener {
    
    /** Reference to the player instance */
    final ListenController player;

    /**
     * Constructs a new BookPercentSeekListener instance with the specified player reference.
     * @param playerInstance The ListenController instance
     */
    BookPercentSeekListener(ListenController playerInstance) {
        player = playerInstance;
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar runs 0 to 1000, so progress 250 seeks to 0.25 of the book.
        player.readerController.onFontScaleChanged((float) seekBar.getProgress() / 1000.0F);
        // The restart is requested only after the new position has been handed over, so playback
        // resumes from the sought place.
        player.postDelayedRestart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging stops any non-idle playback so it does not move while the user seeks.
        if (player.player.getState() != PlaybackBase.STATE_STOPPED) {
            player.stopAndCleanup(false, true);
        }
    }

    /**
     * Integer division drops the last digit: 999 shows "99%", 1000 shows "100%"; fromUser is
     * ignored, so changes made in code update the label too.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
        ((TextView) player.activity.findViewById(R.id.TextViewPercent)).setText((position / 10) + "%");
    }
}
