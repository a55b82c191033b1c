// Stand-in for the download engine's task manager (com.download.engine.task), outside code that
// can't be had. Pushed apps download through DownloadHelper and start no engine task, so there is
// never an engine task to cancel.
package com.download.engine.task;

public class DownloadTaskManager {

	private static final DownloadTaskManager instance = new DownloadTaskManager();

	public static DownloadTaskManager getInstance() {
		return instance;
	}

	public void cancel(int taskId, Object listener) {
	}
}
