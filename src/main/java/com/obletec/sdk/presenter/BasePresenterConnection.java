/*
 * Binds the shared RemoteRequester for all presenters. On connect it stores the service in
 * BasePresenter, sends each queued request with its paired callback in queue order, then empties
 * both pending lists. On disconnect it clears the service.
 */
package com.obletec.sdk.presenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obletec.sdk.httpservice.aidl.RemoteRequester;
import com.obletec.sdk.httpservice.aidl.ResultCallback;
import com.obletec.sdk.request.BaseRequest;
import com.obletec.sdk.util.LogUtil;

class BasePresenterConnection implements ServiceConnection {

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		LogUtil.debug("AbsPresenter","onServiceConnected");
		BasePresenter.service = (RemoteRequester) service;

		for (int i = 0; i < BasePresenter.pendingRequests.size(); i++) {
			BaseRequest request = BasePresenter.pendingRequests.get(i);
			ResultCallback callback = BasePresenter.pendingCallbacks.get(i);
			BasePresenter.service.request(request, callback);
		}

		// Both lists are cleared together after the replay so their indexes stay paired.
		BasePresenter.pendingRequests.clear();
		BasePresenter.pendingCallbacks.clear();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		BasePresenter.service = null;
	}

}
