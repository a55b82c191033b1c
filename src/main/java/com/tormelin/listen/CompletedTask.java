/*
 * Posted through the player's runOnUi, this tells the player's listener, when set, that speaking
 * finished, always passing code 0; a RemoteException is only printed.
 */
package com.tormelin.listen;

import android.os.RemoteException;

class CompletedTask implements Runnable {
	final IflytekSynthListener owner;
	
	
	CompletedTask(IflytekSynthListener owner){
		this.owner=owner;
	}
	
	@Override
	public void run() {
		if (owner.player.listener != null) {
			try {
				owner.player.listener.onCompleted(0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
