package com.tormelin.listen;

/**
 * Callback implementation for handling player state changes.
 */
class PlayerCallback implements MusicPlayer.PlayerCallback {
    
    /** Reference to the player instance */
    final ListenController player;

    /**
     * Constructs a new PlayerCallback instance with the specified player reference.
     * @param controller The ListenController instance
     */
    PlayerCallback(ListenController controller) {
        player = controller;
    }

    @Override
    public void onFailed() {
        // With no handler to post to, the local-mode restart runs inline; it is the same sequence
        // that message 3 runs on the handler.
        if (player.uiHandler == null) {
            if (player.player != null) {
                player.switchToLocalMode();
                player.refreshPlayer(true);
                player.player.setAutoPlay(true);
                player.tryStartPlayback(false, false);
            }
        } else {
            // Message 3 makes the handler switch to local mode and restart playback.
            player.uiHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onBuffering() {
        // Message 5 shows the pause icon and stops the tickers while buffering.
        player.uiHandler.sendEmptyMessage(5);
    }

    @Override
    public void onResumed() {
        player.uiHandler.sendEmptyMessage(6);
    }

    @Override
    public void onStarted() {
        if (player.readerController != null) {
            player.readerController.onVoiceDownloadRequested();
        }
        // Message 2 refreshes the duration once playback has started.
        player.uiHandler.sendEmptyMessage(2);
    }
}
