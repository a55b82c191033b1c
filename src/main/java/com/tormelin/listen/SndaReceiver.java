/*
 * Receives the engine's broadcasts and turns each status type into a player action, reading and
 * writing the player's fields directly.
 */
package com.tormelin.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

class SndaReceiver extends BroadcastReceiver {
	final SndaTtsPlayer player;
	
	
	SndaReceiver(SndaTtsPlayer player){
		this.player=player;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("com.fenlevel.swreader")) {
			Bundle bundle = intent.getExtras();
			String type = bundle.getString("type");
			// Status a is forwarded to the listener as onSpeakBegin when a listener is set.
			if (type.equals(com.snda.tts.service.b.a)) {
				if (player.listener != null) {
					try {
						player.listener.onSpeakBegin();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} else if (type.equals(com.snda.tts.service.b.b)) {
				// For status b, a segmentEnd at or past the last character means the text is done:
				// progress resets and the listener gets onCompleted(0). Otherwise reading
				// continues at segmentEnd + 2. Example: with 100 characters, segmentEnd 99
				// completes, while segmentEnd 40 resumes at 42.
				if(player.settings!=null&&player.segmentEnd>=player.settings.getContent().length()-1){
					player.position=0;
					player.segmentEnd=0;
					try {
						player.listener.onCompleted(0);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					Log.e("SndaBookPlayer", "STATUS_SPEAK_FINISH");
				}else{
					player.position = player.segmentEnd + 2;
					player.playCurrent();
				}
			} else if (player.state != PlaybackBase.STATE_STOPPED
					&& player.state != PlaybackBase.STATE_LOADING
					&& (type.equals(com.snda.tts.service.b.d) || type.equals(com.snda.tts.service.b.c))) {
				// 如果是离开，暂停，则停止阅读
				Log.e("SndaBookPlayer", "QUIT STOP:" + player.state + "-" + type);
				// Statuses c and d pause only a player that is neither stopped nor loading.
				player.pause();
			}
		} else if (intent.getAction().equals(com.snda.tts.service.b.f)) {
			// 服务异常，回调错误
			player.reportError();
		}

    }

}
