/*
 * Binds the activity to the mode service: on connect it stores the service interface in
 * activity.mc and registers activity.client, and on disconnect the main activity stops it.
 */
package com.tormelin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.setting.settingservice.ModeService;

class SettingServiceConnection implements ServiceConnection {
	final BaseActivity activity;
	SettingServiceConnection(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.mc = ModeService.ModeServiceStub.asInterface(service);
		try {
			activity.mc.registerClient(activity.client);
		} catch (Exception e) {
			Logger.e(e);
		}
		return;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the main activity stops the service; any failure is logged, not thrown.
		try {
			if (activity.isMainActivity()) {
				activity.mc.stop();
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return;
	}
}
