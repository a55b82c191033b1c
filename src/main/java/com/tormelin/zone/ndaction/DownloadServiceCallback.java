/*
 * Adds one DownloadData as a task to the download service once the binding started by
 * DownloadDialogClickListener connects. A RemoteException from addTask is only logged, so that
 * task is then not queued.
 */
package com.tormelin.zone.ndaction;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadData;
import com.tormelin.download.ServiceCallback;

class DownloadServiceCallback extends ServiceCallback {
    final DownloadDialogClickListener dialogListener;
    private final DownloadData data;

    DownloadServiceCallback(DownloadDialogClickListener dialogListener, DownloadData data) {
        this.dialogListener = dialogListener;
        this.data = data;
    }

    @Override
    public void onConnected() {
        try {
            getService().addTask(this.data);
        } catch (RemoteException e) {
            Logger.e(e);
        }
    }

}
