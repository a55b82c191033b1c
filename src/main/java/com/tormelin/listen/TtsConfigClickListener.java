package com.tormelin.listen;

import android.content.Intent;
import android.view.View;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

/**
 * Click listener for TTS configuration button.
 */
class TtsConfigClickListener implements View.OnClickListener {
    
    /** Reference to the player instance */
    final ListenController player;

    /**
     * Constructs a new TtsConfigClickListener instance with the specified player reference.
     * @param playerInstance The ListenController instance
     */
    TtsConfigClickListener(ListenController playerInstance) {
        player = playerInstance;
    }
    
    @Override
    public void onClick(View view) {
        // Clicks are filtered through AppHelper.isFlagSet with the view hash and 1000 before
        // anything runs.
        if (AppHelper.checkState(view.hashCode(), 1000)) {

            // Cancel waiting state
            if (player.activity != null && player.activity.isWaiting()) {
                // A pending wait is cancelled; only when nothing is waiting is a playing player
                // (state 1) paused.
                player.stopAndCleanup(false, true);
            } else if (player.player != null && player.player.getState() == PlaybackBase.STATE_PLAYING) {
                // Pause the player
                player.player.pause();
            }
    
            // Open the settings
            if (player.activity != null) {
                // Engine and mode are re-read on every click so the screen chosen reflects the
                // current settings.
                player.ttsEngine = AppPaths.getTtsEngine();
                player.ttsMode = AppPaths.getMode();
    
                // Engine 0 opens the external service's own config screen; a missing activity is
                // caught and only logged.
                if (player.ttsEngine == 0) {
                    // External TTS engine's own configuration screen
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.snda.tts.service", "com.snda.tts.config.TtsConfig");
                        player.activity.startActivity(intent);
                        // back in the reader, resumeIfPending shows the panel again
                        player.resumeFlag = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (player.ttsMode == 1) {
                    player.settingPanelPinned = true;
                    player.activity.findViewById(R.id.LinearLayouttop).setVisibility(View.GONE);
                    // The stored volume is one-based while the bar is zero-based, e.g. volume 5
                    // sets progress 4.
                    player.volumeBar.setProgress(AppPaths.getVolume() - 1);
                } else {
                    player.settingPanelPinned = true;
                    player.activity.findViewById(R.id.LinearLayouttop).setVisibility(View.GONE);
                    player.volumeBar.setProgress(AppPaths.getVolume() - 1);
                }
            }
        }
    }
}
