/*
 * Handles the speech engine's init result: on code 0 it refreshes roles, then speaks or re-arms
 * auto play; on 21001 it downloads the engine; otherwise it logs, shows an error and discards the
 * synthesizer.
 */
package com.tormelin.listen;

import android.util.Log;

import com.tormelin.AppConfig;
import com.tormelin.common.ToastUtil;
import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.fenlevel.pandreader.R;

class IflytekInitListener implements InitListener {
	final IflytekPlayer player;
	
	
	IflytekInitListener(IflytekPlayer player){
		this.player=player;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onInit(ISpeechModule module, int code) {
		player.hideWaitingIfShown();

		if (code == 0) {

			if (player.callback2!=null) {
				player.callback2.refreshRoleList();
			}
			// If autoPlay is false, speaking is skipped this once and the flag is set back to
			// true; stopReading below still runs in both cases.
			if(player.autoPlay){
			player.speakText();
			}else{
				player.autoPlay = true;
			}
			if (player.callback2!=null) {
				player.callback2.stopReading();
			}

		} else if (code == 21001) {			
			// 未安装插件
			player.downloadEngine(AppConfig.viaFlyApkUrl);
		} else {
			String error = "init speak error : " + code;
			Log.e(IflytekPlayer.TAG, error);
			ToastUtil.show(R.string.error_iflytek_init);
			// The failed synthesizer is destroyed and cleared before the callback is notified with
			// 770.
			if (player.synthesizer != null) {
				player.synthesizer.destory();
				player.synthesizer = null;
			}
			player.notifyCallback(770);
		}

	}

}
