/*
 * Links the text viewer to its remote reader service. On connect, the binder is wrapped as a
 * SplitService, the activity's callback is registered and identification is started. On
 * disconnect, the callback is unregistered and the reference is cleared.
 */
package com.tormelin.bookread.text;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.changdulib.util.Logger;

class RemoteServiceConnection implements ServiceConnection {
    final TextViewerActivity activity;

    RemoteServiceConnection(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.activity.readerService = SplitService.ServiceStub.asInterface(iBinder);
        try {
            this.activity.readerService.registerClient(this.activity.serviceCallback);
            this.activity.readerService.startIdentify();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Failures here are only logged, so readerService is cleared in every case, even if it was
        // already null.
        try {
            this.activity.readerService.registerClient(null);
        } catch (Exception e) {
            Logger.e(e);
        }
        this.activity.readerService = null;
    }
}
