/*
 * Routes player messages on the handler's thread: MSG_CONNECTED starts playback, MSG_INIT_ERROR
 * resets the player, unbinds the service and shows an error, and any other code, such as the 1
 * posted by scheduleNextUpdate, refreshes progress.
 */
package com.tormelin.listen;

import android.os.Handler;
import android.os.Message;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

class SndaHandler extends Handler{
	final SndaTtsPlayer player;
	
	
	SndaHandler(SndaTtsPlayer player){
		this.player=player;
	}
	
  @Override
    public void handleMessage(Message msg) {
        if (msg.what==SndaTtsPlayer.MSG_CONNECTED) {
        	
            player.playCurrent();
            
        }  else if(msg.what==SndaTtsPlayer.MSG_INIT_ERROR){
        	player.reset();
			try {
				player.unbindService(player.serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ToastUtil.show(R.string.error_book_payer_init);
        }else {
            player.updateProgress();
        }
    }
};
