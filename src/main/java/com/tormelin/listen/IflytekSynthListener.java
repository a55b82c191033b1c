/*
 * Receives synthesis events from the speech service and hands each one to the player's runOnUi as
 * a small task, so the player's listener is called from there rather than from the thread that
 * delivered the event. Each task keeps this listener as owner and reaches the player through it.
 */
package com.tormelin.listen;

import android.os.RemoteException;

import com.iflytek.speech.SynthesizerListener;

class IflytekSynthListener extends SynthesizerListener.Stub {
	final IflytekPlayer player;
	
	
	IflytekSynthListener(IflytekPlayer player){
		this.player=player;
	}
	
	@Override
	public void onBufferProgress(int progress) throws RemoteException {
		player.runOnUi(new BufferProgressTask(this,progress));
	}

	@Override
	public void onCompleted(int code) throws RemoteException {
		// Only codes 0 and 10108 produce a completion; any other code is dropped, and
		// CompletedTask reports 0 for both.
		if (code == 0
				|| code == 10108) {
			player.runOnUi(new CompletedTask(this));
		}

	}

	@Override
	public void onSpeakBegin() throws RemoteException {
		player.runOnUi(new SpeakBeginTask(this));
	}

	@Override
	public void onSpeakPaused() throws RemoteException {
		player.runOnUi(new SpeakPausedTask(this));
	}

	@Override
	public void onSpeakProgress(int progress) throws RemoteException {
		player.runOnUi(new SpeakProgressTask(this,progress));
	}

	@Override
	public void onSpeakResumed() throws RemoteException {
		player.runOnUi(new SpeakResumedTask(this));
	}

}
