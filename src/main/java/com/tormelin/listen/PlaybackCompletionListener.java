package com.tormelin.listen;

import android.media.MediaPlayer;

import java.io.File;

/**
 * Listener invoked when playback of a media resource has completed.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    
    /** Reference to the player instance */
    final ListenController player;

    PlaybackCompletionListener(ListenController controller) {
        player = controller;
    }
    
    @Override
    public void onCompletion(MediaPlayer media) {
        // Stop the progress ticker (message 0) and the page-sync ticker (message 4) first, so
        // neither fires while completion is being decided.
        player.uiHandler.removeMessages(0);
        player.uiHandler.removeMessages(4);

        // A negative position is taken as no usable playback state; the tickers stay cancelled and
        // nothing else changes.
        if (player.player.getCurrentPosition() < 0) {
            return;
        }

        File playbackFile = new File(player.filePath);

        // Playback ends for real only when the player is not near its end and the local file
        // exists; otherwise the else branch resumes polling.
        if (!player.player.isNearEnd() && playbackFile != null && playbackFile.exists()) {
            if (player.readerController != null) {
                player.readerController.onVoiceStateChanged(true);
                
                if (player.textDraw != null) {
                    player.textDraw.setPlayBookMode(false);
                }
                
                player.readerController.onIdle();
                // State is set before the reader controller releases the player (releasePlayer drops it).
                player.player.setState(3);
                player.readerController.onRelease();
                player.hidePanel(true);
                player.updateModeButtons(true);
            }
        } else {
            // Not finished yet: suspend and poll again later
            player.player.suspend();
            // Restart page sync after 20 s and progress updates after 2 s; both were cancelled
            // above.
            player.uiHandler.sendEmptyMessageDelayed(4, 20000);
            player.uiHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }
}
