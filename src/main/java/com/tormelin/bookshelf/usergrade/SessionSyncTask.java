/*
 * Timer task that starts a message pull through PushManager unless its pulling flag shows one is
 * already running. The task sets that flag itself before calling pullMessages.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.ApplicationInit;
import com.tormelin.push.PushManager;

import java.util.TimerTask;

class SessionSyncTask extends TimerTask {
	
	final SmsDetailActivity activity;
	
	SessionSyncTask(SmsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		//未同步方可继续同步
		if(PushManager.getInstance(ApplicationInit.appContext).pulling == false) {
			PushManager.getInstance(ApplicationInit.appContext).pulling = true;
			PushManager.getInstance(ApplicationInit.appContext).pullMessages();
		}
			
	}

}
