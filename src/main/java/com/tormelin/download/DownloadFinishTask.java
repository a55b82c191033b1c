/*
 * Completes a download the engine reported as successful. In the background it moves the file to a
 * path built from the session description and, when the old path has no extension, saves a new
 * path derived from the engine's file name. On the main thread it marks the task done, drops it
 * from the owning service's shared task list, notifies the client and starts the next queued task.
 */
package com.tormelin.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.file.DownloadFileMover;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;
import com.network.download.engine.DownloadEngine;

import java.io.File;

class DownloadFinishTask extends AsyncTask {
	private final DownloadData data;

	private final int sessionId;
	final SessionCompleteListener owner;

	DownloadFinishTask(SessionCompleteListener owner, DownloadData data,
			int sessionId) {
		this.owner = owner;
		this.data = data;
		this.sessionId = sessionId;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// AsyncTask is raw here, so params arrive as Object[]; copying them into a String[] fits
		// prepareFile's varargs.
		return prepareFile(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		onDownloadFinished((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Integer prepareFile(String... params) {
		if (data != null) {
			// 下载进文件夹
			// 重新设置文件地址
			String oldPath = data.getFilePath() == null ? "" : data.getFilePath();
			if (!TextUtils.isEmpty(data.getFilePath())) {
				// The save path is built from the description, which may be set by an engine
				// message.
				String newPath = DownloadData.buildFilePath(
						data.getDescription(), data.getType());
				DownloadFileMover.move(data, newPath);
			}
			// 文件名中没有扩展名（最后一个"."不在最后一个路径分隔符之后）时，重新生成文件地址
			int posLastDot = oldPath.lastIndexOf(".");
			// A null oldPath is treated as empty, so a new file path is generated below.
			int posLastSpearator = oldPath
					.lastIndexOf(File.separator);
			// The old name is kept only when a dot follows the last separator and is not first:
			// "books/a.txt" gives dot 7, separator 5, kept; "books/a" (dot -1) and "dir.x/a" (dot
			// 3, separator 5) both get a path from the engine's file name.
			if (posLastDot > 0 && posLastSpearator <= posLastDot) {
				// do nothing
			} else {
				String path = DownloadData.buildFilePath(
						DownloadEngine.getInstance().getFileName(sessionId), data.getType());
				BookDatabase.getDownloadStore().updatePath(data.getType(),
						data.getCover(), path);
				data.setFilePath(path);
			}

		}
		return null;
	}

	protected void onDownloadFinished(Integer result) {
		super.onPostExecute(result);
		if (data != null) {
			// State code 2 is what hasActiveTask in DownloadServiceBinder never counts as active.
			data.setSourceId(2);
			BookDatabase.getDownloadStore().updateDownload(data);
			if (this.owner.service.tasks != null
					&& this.owner.service.tasks.contains(data)) {
				this.owner.service.tasks.remove(data);
			}
			if (this.owner.service.client != null && data != null) {
				// Client exceptions are logged so a failing client cannot stop the cleanup and the
				// start of the next task.
				try {
					this.owner.service.client.onFinished(data.getType(),
							data.getCover());
				} catch (Exception e) {
					Logger.e(e);
				}
			}

			data.handleDownloaded();
			if (this.owner.service.tasks != null
					&& this.owner.service.sessionListener != null) {
				this.owner.service.startNext(
						ApplicationInit.appContext,
						this.owner.service.client, this.owner.service.tasks,
						this.owner.service.sessionListener);
			}
		}
	}
}
