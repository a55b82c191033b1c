/*
 * Runs a single page refresh on the reading activity reached through InitFinishHandler, which
 * posts it 100 ms after initialization ends.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class DelayedRefreshHandler extends Handler {

    final InitFinishHandler handler;

    DelayedRefreshHandler(InitFinishHandler initFinishHandler) {
        handler = initFinishHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        handler.activity.refreshPage(true, false, 0, false, false);
    }
}
