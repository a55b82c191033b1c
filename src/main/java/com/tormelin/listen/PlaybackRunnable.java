package com.tormelin.listen;

/**
 * Runnable for updating playback timer display.
 */
class PlaybackRunnable implements Runnable {
    
    /** Reference to the player instance */
    final ListenController player;
    
    /**
     * Constructs a new PlaybackRunnable instance with the specified player reference.
     * @param controller The ListenController instance
     */
    PlaybackRunnable(ListenController controller) {
        player = controller;
    }
    
    @Override
    public void run() {
        try {    
            // Exceptions are swallowed, so a failed timer refresh never ends the runnable.
            player.updateTimerDisplay(false);
        } catch (Exception e) {
        }
    }
}
