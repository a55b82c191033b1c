/*
 * Posted through the player's runOnUi, this forwards one speaking-progress value, captured when
 * the event arrived, to the player's listener, doing nothing when no listener is set.
 */
package com.tormelin.listen;

import android.os.RemoteException;

class SpeakProgressTask implements Runnable {
	final IflytekSynthListener owner;
	private final int progress;
	
	
	SpeakProgressTask(IflytekSynthListener owner,int progress){
		this.owner=owner;
		this.progress = progress;
	}
	
	@Override
	public void run() {
		if (owner.player.listener != null) {
			try {
				owner.player.listener.onSpeakProgress(progress);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
