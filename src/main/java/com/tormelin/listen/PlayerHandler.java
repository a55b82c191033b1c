/*
 * Handles message codes 0 to 7 posted to the controller's uiHandler, and acts on them only while
 * its player is a MusicPlayer. Codes 0, 1 and 4 repost themselves, forming polling loops: the
 * progress display every second, buffer progress every 2 seconds and page following every 30
 * seconds. Code 5 stops the progress and page loops, and code 6 restarts them. PlayerCallback and
 * PlaybackCompletionListener post these codes, and the handler calls back into the controller for
 * every display change.
 */
package com.tormelin.listen;

import android.os.Handler;
import android.os.Message;

import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

/**
 * Handler for player-related messages.
 */
class PlayerHandler extends Handler {
    
    /** Reference to the player instance */
    final ListenController player;
    
    /**
     * Constructs a new PlayerHandler instance with the specified player reference.
     * @param playerInstance The ListenController instance
     */
    PlayerHandler(ListenController playerInstance) {
        player = playerInstance;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (player.isPlayerNull()) {
            return;
        }
        
        // Any other player type drops every pending code from 0 to 7, which ends all loops, and
        // the current message is not handled.
        if (!(player.player instanceof MusicPlayer)) {
            // Remove all pending messages for non-music player
            player.uiHandler.removeMessages(0);
            player.uiHandler.removeMessages(1);
            player.uiHandler.removeMessages(2);
            player.uiHandler.removeMessages(3);
            player.uiHandler.removeMessages(4);
            player.uiHandler.removeMessages(5);
            player.uiHandler.removeMessages(6);
            player.uiHandler.removeMessages(7);
        } else {
            // Remove and handle specific message
            player.uiHandler.removeMessages(msg.what);
            
            // Removing msg.what first leaves at most one queued copy of each code, so the
            // reposting loops never multiply.
            switch (msg.what) {
            case 0:
                player.updateProgress();
                player.uiHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            
            case 1:
                // The buffer loop ends once progress time is nonzero and equals total time, which
                // clears the secondary bar; otherwise it polls again in 2 seconds.
                if (player.realProgressBar != null && 
                    player.player.getProgressTime() != 0 && 
                    player.player.getProgressTime() == player.player.getTotalTime()) {
                    player.realProgressBar.setSecondaryProgress(0);
                } else {
                    player.updateBufferProgress();
                    player.uiHandler.sendEmptyMessageDelayed(1, 2000);
                }
                break;
            
            case 2:
                player.updateDuration();
                break;
            
            // Code 3 repeats the fallback that PlayerCallback.onFailed runs directly when
            // uiHandler is null.
            case 3:
                player.switchToLocalMode();
                player.refreshPlayer(true);
                player.player.setAutoPlay(true);
                player.tryStartPlayback(false, false);
                break;
            
            case 4:
                // Keep the text page in step with the playback position
                if (player.textDraw != null && player.player != null && player.player instanceof MusicPlayer) {
                    if (player.player.getState() == PlaybackBase.STATE_PLAYING) {
                        float progress = player.textDraw.getReadProgress();

                        // Turns a page when playback is more than 0.05 ahead of the read progress.
                        // For example, read progress 0.40 with position 50000 of total 100000
                        // gives 0.45 < 0.5, so the page turns.
                        if (!player.textDraw.isFlinging() &&
                                (progress + 0.05d) * 1.0f < player.player.getCurrentPosition() * 1.0f / player.player.getTotalTime()) {
                            player.textDraw.setPaging(false);
                            if (ReadSettings.getInstance().getTurnMode() == 0) {
                                player.textDraw.turnToNextPage();
                            } else {
                                player.textDraw.turnToNextPage();
                            }
                        }
                    }
                }
                player.uiHandler.sendEmptyMessageDelayed(4, 30000);
                break;
            
            // Code 5 comes from onBuffering and code 6 from onResumed in PlayerCallback. Code 5
            // halts the progress and page loops, and code 6 restarts them after 2 and 10 seconds.
            case 5:
                player.playButton.setImageResource(R.drawable.dn_day_real_voice_pause);
                player.uiHandler.removeMessages(0);
                player.uiHandler.removeMessages(4);
                player.stopReading();
                break;
            
            case 6:
                player.playButton.setImageResource(R.drawable.dn_day_real_voice_play);
                player.uiHandler.sendEmptyMessageDelayed(4, 10000);
                player.uiHandler.sendEmptyMessageDelayed(0, 2000);
                player.stopReading();
                break;
            
            case 7:
                if (!player.activity.isWaiting()) {
                    player.activity.showWaiting(true, 0);
                }
                break;

            default:
                break;
            }
        }
    }
}
