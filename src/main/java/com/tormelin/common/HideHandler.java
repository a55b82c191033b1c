/*
 * Turns the delayed message from scheduleHide into a host.hide() call on the looper of the thread
 * that built the regulator, which create() requires to be the main thread.
 */
package com.tormelin.common;

import android.os.Handler;
import android.os.Message;

class HideHandler extends Handler {
	final BrightnessRegulator host;
	
	HideHandler(BrightnessRegulator host) {
		super();
		
		this.host = host;
	}
	
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // hide message sent by BrightnessRegulator.scheduleHide()
            case 1635:
                host.hide();
                break;

            default:
                super.handleMessage(msg);
                break;
        }
    }
}
