/*
 * Pings the service's registered ModeClient in a loop for as long as the service is bound. With no
 * client yet it checks again after three seconds, and after a ping it waits a minute. Once bound
 * is false, no message is posted and the loop ends.
 */
package com.tormelin.setting.settingservice;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

class UpdateHandler extends Handler {
	final ModeSetService service;

	UpdateHandler(ModeSetService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			Log.i("ModeService", "updateSL");
			if (service.bound){
				if(service.client==null){
					Log.i("ModeService","client is null");
					sendEmptyMessageDelayed(0,3000);
				}
				else{
					service.client.ping();
					sendEmptyMessageDelayed(0, 60000);
				}
			}
		} catch (RemoteException e) {
			// A failed ping keeps the loop going so a later client is pinged again.
			e.printStackTrace();
			sendEmptyMessageDelayed(0, 60000);
		}
	}
}
