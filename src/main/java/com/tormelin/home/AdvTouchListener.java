package com.tormelin.home;

import android.view.MotionEvent;
import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Forwards the ad link to the listener on touch, throttled by AppHelper.checkState using the view
 * hash and 1000 ms.
 */
class AdvTouchListener implements View.OnTouchListener {
    private final AdvManager.OnUrlListener listener;

    private final ProtocolData.PandaAdvInfo info;

    final AdvManager advManager;

    AdvTouchListener(AdvManager advManager, AdvManager.OnUrlListener listener, ProtocolData.PandaAdvInfo info) {
        this.advManager = advManager;
        this.listener = listener;
        this.info = info;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false when throttled or without a listener lets the touch pass on to other
        // handlers.
        if (listener == null || !AppHelper.checkState(v.hashCode(), 1000)) {
            return false;
        }

        listener.onUrl(info.href);

        return true;
    }
}
