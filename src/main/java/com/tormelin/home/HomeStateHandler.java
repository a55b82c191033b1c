/*
 * Checks the activity's suspend state 1500 ms after the home page loads: 1 shows the suspending
 * view, 2 shows the chat one, and 0 becomes 3. Any other value is left alone and nothing is shown.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

class HomeStateHandler extends Handler {
    final HomeLoadedHandler loadedHandler;

    HomeStateHandler(HomeLoadedHandler homeLoadedHandler) {
        this.loadedHandler = homeLoadedHandler;
    }

    @Override
    public void handleMessage(Message message) {
        if (loadedHandler.activity.suspendState == 1) {
            loadedHandler.activity.showSuspendingView();
        } else if (loadedHandler.activity.suspendState == 2) {
            loadedHandler.activity.showChatSuspendingView();
        } else if (loadedHandler.activity.suspendState == 0) {
            loadedHandler.activity.suspendState = 3;
        }
    }
}
