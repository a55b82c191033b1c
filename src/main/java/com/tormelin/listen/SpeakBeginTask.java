/*
 * Posted through the player's runOnUi, this tells the player's listener, when set, that speaking
 * began; a RemoteException is only printed.
 */
package com.tormelin.listen;

import android.os.RemoteException;

class SpeakBeginTask implements Runnable {
	final IflytekSynthListener owner;
	
	
	SpeakBeginTask(IflytekSynthListener owner){
		this.owner=owner;
	}
	
	@Override
	public void run() {
		if (owner.player.listener != null) {
			try {
				owner.player.listener.onSpeakBegin();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
