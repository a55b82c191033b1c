/*
 * Connects the engine service binding to the player. Once setup has been recorded, the binder
 * result is stored and MSG_CONNECTED is posted at once; otherwise the user sees a loading tip and
 * ConnectThread runs the setup first. Disconnection clears player.service, so the next playCurrent
 * binds again.
 */
package com.tormelin.listen;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

class SndaServiceConnection implements ServiceConnection {
	final SndaTtsPlayer player;
	
	
	SndaServiceConnection(SndaTtsPlayer player){
		this.player=player;
	}
	 @Override
	public void onServiceConnected(ComponentName name, IBinder iBinder) {
	    	if(AppPaths.isSndaInitialized()){
	        	
		        player.service = com.snda.tts.service.a_2.a_3.a(iBinder);
		        player.handler.sendEmptyMessage(SndaTtsPlayer.MSG_CONNECTED);
		        
	    	}else{
	    		ToastUtil.show(R.string.snda_load_tip);
	    		player.connectService(iBinder);
	    	}
	        
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName name) {
	        player.service = null;
	    }
}
