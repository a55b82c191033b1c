/*
 * Logs the name of each process that the service's ActivityManager reports as running, then
 * reposts itself to run again three seconds later. activityManager is first assigned in onBind.
 */
package com.tormelin.setting.settingservice;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

class ProcessMonitorHandler extends Handler {
	final ModeSetService service;

	ProcessMonitorHandler(ModeSetService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.e("Service", "RUNNING APPLICATION");
		List<ActivityManager.RunningAppProcessInfo> appProcesses = service.activityManager
				.getRunningAppProcesses();
		for (int i = 0; i < appProcesses.size(); i++) {

			Log.e(i + ":", appProcesses.get(i).processName);
		}
		this.sendEmptyMessageDelayed(0, 3000);
	}
}
