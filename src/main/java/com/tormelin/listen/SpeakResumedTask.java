/*
 * Posted through the player's runOnUi, this tells the player's listener, when set, that speaking
 * resumed; a RemoteException is only printed.
 */
package com.tormelin.listen;

import android.os.RemoteException;

class SpeakResumedTask implements Runnable {
	final IflytekSynthListener owner;
	
	
	SpeakResumedTask(IflytekSynthListener owner){
		this.owner=owner;
	}
	
	@Override
	public void run() {
		if (owner.player.listener != null) {
			try {
				owner.player.listener.onSpeakResumed();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
