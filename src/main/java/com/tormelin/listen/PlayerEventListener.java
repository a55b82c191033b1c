/*
 * Receives speech player callbacks for a ListenController and turns them into player actions.
 * onProgress splits the event code with PlaybackBase.ByteMasks. Only a lowByte value of 2 does
 * anything, and then the highByte value picks the action; every other combination is ignored.
 * onFinish rewinds the play position to zero before refreshing the views and the role list.
 */
package com.tormelin.listen;

/**
 * Listener for speech player events.
 */
class PlayerEventListener implements SpeechPlayer.SpeechCallback {
    
    /** Reference to the player instance */
    final ListenController player;

    /**
     * Constructs a new PlayerEventListener instance with the specified player reference.
     * @param playerInstance The ListenController instance
     */
    PlayerEventListener(ListenController playerInstance) {
        player = playerInstance;
    }

    @Override
    public void onProgress(int eventType) {
        // For example, an event whose lowByte is 2 and highByte is 3 reaches stopListening.
        switch (PlaybackBase.ByteMasks.lowByte(eventType)) {
        case 2:
            switch (PlaybackBase.ByteMasks.highByte(eventType)) {
            case 1:
                // Other TTS modes ignore this event.
                if (player.ttsMode == ListenController.REAL_VOICE_MODE) {
                    player.textDraw.setWaiting(false);
                    
                    if (player.activity != null && player.activity.isWaiting()) {
                        player.activity.hideWaiting();
                    }
                }
                break;
    
            case 2:
                player.togglePlayback();
                break;
    
            case 3:
                player.stopListening();
                break;
    
            case 0:
            case 4:
            default:
                break;
            }
    
            break;
    
        case 0:
        case 1:
        case 3:
        default:
            break;
        }
    }

    @Override
    public void onFinish() {
        player.playPosition = 0;
        player.refreshAll();
        player.refreshRoleList();
    }
}
