/*
 * Pauses and resumes read-aloud playback around phone calls, and refreshes the listen state after
 * each change. Every branch acts only when a listen controller exists and the reader view is in
 * play-book mode.
 */
package com.tormelin.bookread.text;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
	final TextViewerActivity activity;

	CallStateListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		// Idle means the call has ended, so playback resumes; off-hook and ringing both pause it.
		case TelephonyManager.CALL_STATE_IDLE:
			if (activity.listenController != null
					&& activity.readerView.isPlayBookMode()) {
				activity.listenController.resumePlayer();
				activity.refreshListenState();
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (activity.listenController != null
					&& activity.readerView.isPlayBookMode()) {
				activity.listenController.pausePlayer();
				activity.refreshListenState();
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			if (activity.listenController != null
					&& activity.readerView.isPlayBookMode()) {
				activity.listenController.pausePlayer();
				activity.refreshListenState();
			}
			break;
		default:
			break;
		}
	}
}
