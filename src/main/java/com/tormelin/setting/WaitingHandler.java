/*
 * Handles the message sent by the scheme threads: hides the waiting indicator, then shows the
 * scheme list, on the thread whose looper the handler uses.
 */
package com.tormelin.setting;

import android.os.Handler;
import android.os.Message;

class WaitingHandler extends Handler {
	WaitingHandler(SettingFont settingFont) {
		this.settingFont = settingFont;
	}

	public void handleMessage(Message msg) {
		settingFont.hideWaiting();
		settingFont.showSchemeList();
	}

	final SettingFont settingFont;
}
