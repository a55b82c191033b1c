/*
 * Download client callbacks that keep the activity's downloadingList and shelf tiles in step with
 * download events. Each event is matched to list entries by type and cover key. onStarted stores
 * progress in an entry's state, the other status events store a fixed code in its sourceId, and
 * the tile is redrawn through findItemPosition and updateDownloadProgress while the library root
 * is shown. Finishing removes the pending progress under the pagerAdapter lock and leaves list
 * removal to DownloadRemovalTask on the UI thread.
 */
package com.tormelin.bookshelf;

import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadData;
import com.tormelin.download.IDownloadClient;

class DownloadProgressListener implements IDownloadClient {

    final BookShelfActivity activity;

    DownloadProgressListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted(int type, String cover, int state) throws RemoteException {
        if (activity.pendingDownloadProgress != null) {
            // Recorded before any early return, so pendingDownloadProgress keeps the value even
            // off the library root; a state of 750 is stored as 75.
            activity.pendingDownloadProgress.put(cover, (int) (state / 10.0f));
        }
        if (!activity.isLibRoot || !BookDatabase.getDownloadStore().hasTasks() || activity.downloadingList == null) {
            return;
        }
        int progress = (int) (state / 10.0f);
        int count = activity.downloadingList.size();
        int downloadProgress = 0;
        for (int index = 0; index < count; ++index) {
            if ((activity.downloadingList.get(index)).getType() == type &&
                    (activity.downloadingList.get(index)).getCover().equals(cover)) {
                DownloadData data = activity.downloadingList.get(index);
                data.setState(progress);
                // The first matching entry's stored status code goes to the tile along with the
                // new progress; it stays 0 when no entry matches.
                downloadProgress = data.getSourceId();
                break;
            }
        }
        int ordinal = activity.findItemPosition(cover);
        if (ordinal != -1) {
            activity.updateDownloadProgress(ordinal, downloadProgress, progress);
        }
    }

    @Override
    public void onProgress(int type, String cover, long progress) throws RemoteException {
    }

    @Override
    public void onProgressDetail(int type, String cover, long current, long total) throws RemoteException {
    }

    @Override
    public void onFinished(int type, String cover) throws RemoteException {
        synchronized (activity.pagerAdapter) {
            if (activity.pendingDownloadProgress != null) {
                if (!activity.pendingDownloadProgress.isEmpty()) {
                    if (activity.pendingDownloadProgress.containsKey(cover)) {
                        activity.pendingDownloadProgress.remove(cover);
                    }
                }
            }
            activity.runOnUiThread(new DownloadRemovalTask(this, type, cover));
        }
    }

    @Override
    public void onFailed(int type, String cover) throws RemoteException {
        setDownloadState(type, cover, 1);
    }

    @Override
    public void onError(int type, String cover) throws RemoteException {
        setDownloadState(type, cover, 5);
    }

    @Override
    public void onPaused(int type, String cover) throws RemoteException {
        setDownloadState(type, cover, 0);
    }

    @Override
    public void onResumed(int type, String cover) throws RemoteException {
        setDownloadState(type, cover, 3);
    }

    @Override
    public void onCancelled() throws RemoteException {
        if (activity.isLibRoot) {
            synchronized (activity.pagerAdapter) {
                // Re-checks isLibRoot after taking the lock and also requires isEnable before
                // reloading and redrawing.
                if (activity.isEnable() && activity.isLibRoot) {
                    activity.reloadBooks();
                    activity.refreshCurrentPage();
                }
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Writes the code into sourceId of every entry matching type and cover, with no early exit;
     * the entry's progress is left as it is and sent to the tile with the new code, but only on
     * the library root.
     */
    public void setDownloadState(int type, String cover, int state) {
        if (!BookDatabase.getDownloadStore().hasTasks() || activity.downloadingList == null) {
            return;
        }
        int count = activity.downloadingList.size();
        for (int index = 0; index < count; ++index) {
            DownloadData data = activity.downloadingList.get(index);
            if (data.getType() == type && data.getCover().equals(cover)) {
                data.setSourceId(state);
                int ordinal = activity.findItemPosition(cover);
                if (activity.isLibRoot && ordinal != -1) {
                    activity.updateDownloadProgress(ordinal, state, data.getState());
                }
            }
        }
    }
}
