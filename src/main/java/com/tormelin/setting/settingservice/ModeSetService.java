/*
 * Runs an Android service that returns a ModeServiceImpl binder and, on a bind, starts
 * UpdateHandler's loop that pings the registered ModeClient. The bind, the stop call and onDestroy
 * share the bound flag: binding sets it and posts the first loop message, and clearing it ends the
 * loop.
 */
package com.tormelin.setting.settingservice;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class ModeSetService extends Service  {

	ModeClient client = null;
	ActivityManager activityManager=null;
	boolean bound = false;
	public static final int MODE_OFF = 0;
	public static final int MODE_ON = 1;
	private int mode = MODE_OFF;
	ModeService.ModeServiceStub binder = new ModeServiceImpl(this);

	public ModeSetService() {

	}

	

	@Override
	public void onStart(Intent intent, int startId) {

	}

	private Handler processHandler = new ProcessMonitorHandler(this);

	

	
	@Override
	public void onDestroy() {
		Log.i("ModeSetService", "destroy");
		bound = false;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("ModeSetService", "start");
		if(null == activityManager){
			activityManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
		}
		// While bound is set, a repeated bind posts no extra message, so only one ping loop is
		// started.
		if(!bound){
			bound=true;
			updateHandler.sendEmptyMessageDelayed(0, 500);
		}
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		Log.i("rebind","rebind");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("onUnbind","onUnbind");
		return true;
	}

	
	private Handler updateHandler = new UpdateHandler(this);
}
