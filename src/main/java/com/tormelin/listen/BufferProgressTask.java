/*
 * Posted through the player's runOnUi, this forwards one buffering-progress value captured at
 * event time to the player's listener, skipping it when no listener is set.
 */
package com.tormelin.listen;

import android.os.RemoteException;

class BufferProgressTask implements Runnable {
	private final int progress;
	final IflytekSynthListener owner;
	
	
	BufferProgressTask(IflytekSynthListener owner,int progress){
		this.owner=owner;
		this.progress = progress;
	}
	
	@Override
	public void run() {
		if (owner.player.listener != null) {
			try {
				owner.player.listener.onBufferProgress(progress);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
