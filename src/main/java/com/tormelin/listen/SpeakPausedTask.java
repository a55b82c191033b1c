/*
 * Posted through the player's runOnUi, this tells the player's listener, when set, that speaking
 * paused; a RemoteException is only printed.
 */
package com.tormelin.listen;

import android.os.RemoteException;

class SpeakPausedTask implements Runnable {
	final IflytekSynthListener owner;
	
	
	SpeakPausedTask(IflytekSynthListener owner){
		this.owner=owner;
	}
	
	@Override
	public void run() {
		if (owner.player.listener != null) {
			try {
				owner.player.listener.onSpeakPaused();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
