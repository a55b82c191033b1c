/*
 * Keeps the download queue of the book database in memory and runs at most one task at a time
 * through DownloadEngine sessions. onCreate loads every task that is not done, turns tasks left
 * running into paused ones, and builds one SessionListeners in which every listener holds this
 * service. startTask either launches a task or parks it as waiting when another task runs.
 * handleFailure marks a task failed, drops its session and lets startNext launch the first waiting
 * task. The static sessions map ties engine session ids to tasks, so listeners can find the task
 * an event belongs to; a non-null client is notified, and its exceptions are logged.
 */
package com.tormelin.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;
import com.network.download.engine.DownloadEngine;
import com.network.download.engine.SessionListeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载服务: runs the download tasks one at a time; the others wait (source id 3).
 * Source ids: 0 running, 1 paused, 2 done, 3 waiting, 5 failed.
 */
public class DownloadManagerService extends Service {

	/** Running tasks by session id. */
	static final Map<Integer, DownloadData> sessions = new ConcurrentHashMap<Integer, DownloadData>();

	/**
	 * Lookups by status return the first match in list order, so the order of this list decides
	 * which waiting task starts next.
	 */
	List<DownloadData> tasks;
	IDownloadClient client;
	SessionListeners sessionListener;
	/** The operation waiting on a stopped session: 1 cancel, 2 resume, 3 pause; -1 none. */
	int state = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		tasks = new ArrayList<DownloadData>();
		List<DownloadData> saved = BookDatabase.getDownloadStore().getDownloadList();
		if (saved != null) {
			for (DownloadData data : saved) {
				// Done tasks (2) never enter the list, so they cannot be found, started or
				// reported from here.
				if (data.getSourceId() != 2) {
					// 上次未完成的任务暂停
					if (data.getSourceId() == 0) {
						data.setSourceId(1);
					}
					tasks.add(data);
				}
			}
		}
		// Every listener gets this service, so session callbacks share its tasks, client and the
		// sessions map.
		sessionListener = new SessionListeners(new SessionConnectListener(this), new SessionMessageListener(this),
				new SessionHttpErrorListener(this), new SessionCompleteListener(this),
				new SessionProgressListener(this), new DownloadRateListener(this),
				new DownloadErrorListener(this), new DownloadStateHandler(this));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadServiceBinder(this);
	}

	/** Starts data, or lets it wait while another task runs; fresh starts the file anew. */
	void startTask(Context context, IDownloadClient client, List<DownloadData> tasks, SessionListeners listener,
			DownloadData data, boolean fresh) {
		if (data == null) {
			return;
		}
		// At most one task is expected to hold source id 0, and findDownloadByStatus returns only
		// the first one it meets.
		DownloadData running = findDownloadByStatus(0, tasks);
		// Starting the task that already runs does nothing, and no second session is opened for
		// it.
		if (running == data) {
			return;
		}
		if (running != null) {
			// While another task runs, data is stored as waiting and the client hears onResumed;
			// startNext picks it up once the running task ends.
			data.setSourceId(3);
			BookDatabase.getDownloadStore().updateDownload(data);
			if (client != null) {
				try {
					client.onResumed(data.getType(), data.getCover());
				} catch (Exception e) {
					Logger.e(e);
				}
			}
			return;
		}
		launch(data, fresh, listener);
	}

	/** Starts the first waiting task, once a task has ended. */
	void startNext(Context context, IDownloadClient client, List<DownloadData> tasks, SessionListeners listener) {
		DownloadData next = findDownloadByStatus(3, tasks);
		if (next != null) {
			launch(next, false, listener);
		}
	}

	/**
	 * The status is set to running before the session starts, so a startTask call made meanwhile
	 * sees this task as the running one.
	 */
	private void launch(DownloadData data, boolean fresh, SessionListeners listener) {
		data.setSourceId(0);
		// The engine writes to the task's path plus ".temp" and is passed !fresh, so a fresh start
		// passes false.
		int sessionId = DownloadEngine.getInstance().startSession(data.getUrl(), data.getFilePath() + ".temp",
				!fresh, null, listener);
		data.setDownloadId(sessionId);
		// Registering the session id here is what lets the listeners map engine events back to
		// this task.
		sessions.put(sessionId, data);
	}

	/**
	 * Matches on cover and returns the first task with that cover; a null cover or list gives
	 * null.
	 */
	DownloadData findTask(String cover, List<DownloadData> tasks) {
		if (cover == null || tasks == null) {
			return null;
		}
		for (DownloadData data : tasks) {
			if (cover.equals(data.getCover())) {
				return data;
			}
		}
		return null;
	}

	DownloadData findDownloadByStatus(int sourceId, List<DownloadData> tasks) {
		if (tasks == null) {
			return null;
		}
		for (DownloadData data : tasks) {
			if (data.getSourceId() == sourceId) {
				return data;
			}
		}
		return null;
	}

	/** A session failed with code: the task is marked failed and the next one starts. */
	void handleFailure(DownloadData data, int code, int sessionId) {
		// The session is dropped from the engine and the map even when data is null, so the failed
		// id no longer resolves to a task.
		DownloadEngine.getInstance().removeSession(sessionId);
		sessions.remove(sessionId);
		if (data == null) {
			return;
		}
		Logger.e("download failed: " + data.getUrl() + ", code=" + code);
		data.setSourceId(5);
		BookDatabase.getDownloadStore().updateDownload(data);
		if (client != null) {
			try {
				client.onError(data.getType(), data.getCover());
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		// With no waiting task, startNext does nothing and the queue stays idle.
		startNext(this, client, tasks, sessionListener);
	}
}
