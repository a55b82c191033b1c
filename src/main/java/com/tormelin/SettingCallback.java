/*
 * ModeClient callback whose ping posts SavePower.MSG_REFRESH to the activity's slHandler, so the
 * refresh runs on that handler's thread rather than the caller's.
 */
package com.tormelin;

import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.setting.power.SavePower;
import com.tormelin.setting.settingservice.ModeClient;

class SettingCallback implements ModeClient {
	final BaseActivity activity;
	SettingCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void ping() throws RemoteException {
		activity.slHandler.sendEmptyMessage(SavePower.MSG_REFRESH);
	}
}
