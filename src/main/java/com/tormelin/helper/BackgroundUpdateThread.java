package com.tormelin.helper;

import com.tormelin.ApplicationInit;
import com.tormelin.push.PushManager;

/**
 * Pulls the pending messages in the background; PushManager clears its pulling flag when done.
 */
class BackgroundUpdateThread extends Thread {

	@Override
	public void run() {
		// Uses the application context, so the thread holds on to no activity.
		PushManager.getInstance(ApplicationInit.appContext).pullMessages();
	}
}
