/*
 * Performs the engine's first-time setup on a worker thread, then hands control back to the
 * player's handler with MSG_CONNECTED on success or MSG_INIT_ERROR on a RemoteException.
 */
package com.tormelin.listen;

import android.os.IBinder;
import android.os.RemoteException;

class ConnectThread extends Thread{
	final SndaTtsPlayer player;
	private final IBinder binder;
	
	
	ConnectThread(SndaTtsPlayer player,IBinder binder){
		this.player=player;
		this.binder=binder;
	}
	@Override
	public void run(){
		player.service = com.snda.tts.service.a_2.a_3.a(binder);
		try{
			player.service.a();
			// SndaServiceConnection checks this flag, so later bindings skip this thread and post
			// MSG_CONNECTED directly.
			AppPaths.setSndaInitialized(true);
			player.handler.sendEmptyMessage(SndaTtsPlayer.MSG_CONNECTED);
	}catch(RemoteException e){
		//system init failed
		player.reportError();
		e.printStackTrace();
						
		player.handler.sendEmptyMessage(SndaTtsPlayer.MSG_INIT_ERROR);
	}finally{
		// Runs after success or failure, so hideWaitingIfShown is always reached once setup ends.
		player.hideWaitingIfShown();
		
	}
	}
}
