/*
 * Handles message 1000 by finishing the message detail screen. First it may return the message at
 * index 0 to the caller as the lastSendEntry extra with RESULT_OK. Any other message code is
 * ignored.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.zone.personal.MessageMetaData;

class FinishActivityHandler extends Handler {
	
	final SmsDetailActivity activity;
	
	FinishActivityHandler(SmsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		long lastUpdateTime = 0L;
		switch(msg.what){
		case 1000:{
			if(this.activity.peerEntry != null) lastUpdateTime = this.activity.peerEntry.ts_long;
			// The entry at index 0 is compared with the peer's ts_long, or with 0 when there is no
			// peer. Only a later entry is returned. Otherwise the screen finishes without setting
			// a result.
			if(this.activity.messages != null && this.activity.messages.size() > 0) {
				MessageMetaData.Entry tmpEntry = this.activity.messages.get(0);
				if(tmpEntry != null && tmpEntry.ts_long > lastUpdateTime) {
					Intent intent = new Intent();  
			        intent.putExtra("lastSendEntry", tmpEntry);  
			        this.activity.setResult(Activity.RESULT_OK, intent);    
				}
			}
			
			this.activity.finish();
			}
			break;
		}
	}
}
