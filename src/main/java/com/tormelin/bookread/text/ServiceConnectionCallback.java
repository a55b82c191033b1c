/*
 * Callback handed to the reader service. Progress reports are ignored, and any status report
 * unbinds the activity's service connection, tells the service to exit and drops the activity's
 * reference to it.
 */
package com.tormelin.bookread.text;

import android.os.IBinder;
import android.os.RemoteException;

class ServiceConnectionCallback implements ServiceCallback {

    final TextViewerActivity activity;

    ServiceConnectionCallback(TextViewerActivity context) {
        activity = context;
    }

    @Override
    public IBinder asBinder() {
        // Returns null instead of a binder.
        return null;
    }

    @Override
    public void onProgress(int state) throws RemoteException {
    }

    @Override
    public void onStatus(int tempState) throws RemoteException {
        // 待释放
        activity.unbindService(activity.serviceConnection);
        activity.readerService.exit();
        activity.readerService = null;
    }
}
