/*
 * Implements the split service's binder calls against one SmartSplitChapter, sharing its static
 * splitListener and cancelRequested with the worker thread. registerClient attaches the progress
 * callback and replays the current progress. cancel and startIdentify flag and detach any running
 * parser, and startIdentify then starts a fresh split. exit sets splitStarted, tells the parser to
 * stop and calls stopSelf.
 */
package com.tormelin.bookread.text;

import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;

class SplitServiceImpl extends SplitService.ServiceStub {
    final SmartSplitChapter splitChapter;

    SplitServiceImpl(SmartSplitChapter smartSplitChapter) {
        this.splitChapter = smartSplitChapter;
    }

    @Override
    public void registerClient(com.tormelin.bookread.text.ServiceCallback client) throws RemoteException {
        // Replaces any earlier callback, so only the last registered client is stored.
        splitChapter.progressListener = client;
        // While a parse is running, it points the parser at the progress handler and reports the
        // current progress at once, so a client that registers mid-run sees the current percent.
        if (SmartSplitChapter.splitListener != null) {
            SmartSplitChapter.splitListener.setHandler(splitChapter.progressHandler);
            splitChapter.updateProgress(splitChapter.progress);
        }
    }

    @Override
    public android.os.IBinder asBinder() {
        return null;
    }

    @Override
    public void cancel() throws android.os.RemoteException {
        // The flag is static and read by the worker thread after parsing and after each inserted
        // chapter.
        SmartSplitChapter.cancelRequested = true;
        if (SmartSplitChapter.splitListener != null) {
            SmartSplitChapter.splitListener.setCancelled(SmartSplitChapter.cancelRequested);
            // Clears the parser's handler and the shared reference, so the next run starts with no
            // listener.
            SmartSplitChapter.splitListener.setHandler(null);
            SmartSplitChapter.splitListener = null;
        }
    }

    @Override
    public void startIdentify() throws android.os.RemoteException {
        // A running parse is cancelled first. The new worker resets cancelRequested to false when
        // it starts.
        if (SmartSplitChapter.splitListener != null) {
            SmartSplitChapter.cancelRequested = true;
            SmartSplitChapter.splitListener.setCancelled(true);
            SmartSplitChapter.splitListener.setHandler(null);
            SmartSplitChapter.splitListener = null;
        }
        splitChapter.progress = 0;
        try {
            // Resets the stored status for this book and chapter to 0. A failure here is only
            // logged, and splitting still starts.
            splitChapter.chapterSplitter.updateStatus(splitChapter.absolutePath, splitChapter.chapterName, 0);
        } catch (Exception ex) {
            Logger.debug(ex);
        }
        splitChapter.startSplitting();
        Logger.debug("$$ .... SmartSplitChapter startIdentify ....");
    }

    @Override
    public void exit() throws android.os.RemoteException {
        // The worker reads splitStarted as a stop signal. Setting it ends the insert loop and
        // skips the 98 and 100 progress updates and the done notice.
        splitChapter.splitStarted = true;
        if (SmartSplitChapter.splitListener != null) {
            SmartSplitChapter.splitListener.setStopped(splitChapter.splitStarted);
            SmartSplitChapter.splitListener = null;
        }
        splitChapter.stopSelf();
        Logger.debug("$$ .... SmartSplitChapter exitSplitChapter ....");
    }
}
