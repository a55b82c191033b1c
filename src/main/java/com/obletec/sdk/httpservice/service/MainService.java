/*
 * Android service that sets up the HTTP configuration, reader preferences and network monitoring
 * when created. It hands out a binder whose request method passes each request and its callback to
 * the shared HTTP message queue.
 */
package com.obletec.sdk.httpservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;

import com.obletec.sdk.httpservice.aidl.RemoteRequester;
import com.obletec.sdk.httpservice.aidl.ResultCallback;
import com.obletec.sdk.httpservice.core.HttpConfig;
import com.obletec.sdk.httpservice.core.HttpMessageQueue;
import com.obletec.sdk.httpservice.network.HttpConfigProvider;
import com.obletec.sdk.request.BaseRequest;
import com.obletec.sdk.prefs.ReaderPreferences;
import com.obletec.sdk.util.LogUtil;

public class MainService extends Service{	

	@Override
	public void onCreate() {		
		// init httpconfig
		HttpConfig.init(this);
		
		LogUtil.info("MainService", "MainService onCreate");

		LogUtil.logHeap(this.getClass(), "Enter");

		ReaderPreferences.init(this);
		
		HttpConfigProvider.init(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.info("MainService", "MainService onBind: " + intent.getAction() );
		// Only an intent whose action is the RemoteRequester class name gets a binder. Any other
		// action gets null, so that bind yields no interface.
		if(RemoteRequester.class.getName().equals(intent.getAction())){
			return new ServiceBinder();
		}else{
			return null;
		}
	}

	@Override
	public void onDestroy() {	
		HttpConfigProvider.release();
		
		LogUtil.info("MainService", "MainService onDestroy");
		// After releasing the network monitor, the service sends its own process signal 3
		// (Process.SIGNAL_QUIT) and then signal 9 (Process.SIGNAL_KILL), which ends the process.
		Process.sendSignal(Process.myPid(), 3 );
		Process.sendSignal(Process.myPid(), 9 );
		
		LogUtil.logHeap(this.getClass(), "after ondestroy");
	}

	/**
	 * Binder implementing RemoteRequester for this service
	 * 
	 *
	 */
	private class ServiceBinder extends Binder implements RemoteRequester{

		@Override
		public void request(BaseRequest request, ResultCallback callback) {		
			HttpMessageQueue.getInstance().enqueue(request, callback);	
		}
	}
}
