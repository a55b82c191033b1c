package com.tormelin.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The download service's binder interface (DownloadServiceBinder); the service runs in the app's
 * process, so its binder is handed over as it is. A task is named by its type and cover.
 */
public interface IDownloadService extends IInterface {

	/**
	 * Whether a task with this install mode is active.
	 */
	boolean hasActiveTask(String installMode) throws RemoteException;

	void setListener(IDownloadClient listener) throws RemoteException;

	/** Stops a running task; it waits paused (source id 1). */
	void resumeTask(int sessionId, String downXML) throws RemoteException;

	/** Starts a paused task again. */
	void refreshTask(int sessionId, String downXML, String url, String urlParam) throws RemoteException;

	/** Starts a waiting task. */
	void notifyWaitTask(int sessionId, String downXML) throws RemoteException;

	void cancelTask(int sessionId, String downXML) throws RemoteException;

	/**
	 * The shown callers pass a DownloadData.
	 */
	void addTask(DownloadInfo info) throws RemoteException;

	/**
	 * There is no transaction handling, so the stub works only inside the app's own process.
	 */
	public abstract static class Stub extends Binder implements IDownloadService {
		private static final String DESCRIPTOR = "com.tormelin.download.IDownloadService";

		public Stub() {
			// This attachment lets queryLocalInterface find the stub.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IDownloadService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A binder from another process has no local interface, so it gives null.
			return iin instanceof IDownloadService ? (IDownloadService) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
