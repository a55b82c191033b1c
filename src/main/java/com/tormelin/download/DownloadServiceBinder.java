/*
 * Binder side of IDownloadService that lets clients query, add, stop and restart downloads held by
 * DownloadManagerService. Each operation works on the service's shared tasks list, its single
 * client callback and its session listener, and locates a task with findTask by a key string (the
 * cover value in addTask). State codes set on a task are written to the download database as well.
 */
package com.tormelin.download;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;
import com.network.download.engine.DownloadEngine;

import java.io.File;

class DownloadServiceBinder extends IDownloadService.Stub{
	final DownloadManagerService service;
	DownloadServiceBinder(DownloadManagerService service){
		this.service=service;
	}

	@Override
	public boolean hasActiveTask(String installMode) throws RemoteException {
		if (this.service.tasks != null) {
			for (int i = 0; i < this.service.tasks.size(); i++) {

				// A task counts as active when its state code is 0, 1, 3 or 4 and its install mode
				// matches; a null task list gives false.
				if ((this.service.tasks.get(i).getSourceId() == 0||this.service.tasks.get(i).getSourceId() == 4||
				    this.service.tasks.get(i).getSourceId() == 1||this.service.tasks.get(i).getSourceId() == 3	)				
				    &&this.service.tasks.get(i).getInstallMode().equals(installMode) ) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void setListener(IDownloadClient listener)
			throws RemoteException {
		// Only one client is kept; each call replaces the previous one and later callbacks go to
		// the newest.
		this.service.client = listener;
	}

	@Override
	public void resumeTask(int sessionId, String downXML)
			throws RemoteException {
		DownloadData dataTemp = this.service.findTask(downXML, this.service.tasks);
		if (dataTemp != null) {
			// Stops the engine session, stores state code 1 and reports the task through onFailed;
			// nothing here restarts it.
			this.service.state = 3;
			DownloadEngine.getInstance().stopSession(dataTemp.getDownloadId(),	this.service.sessionListener);
			dataTemp.setSourceId(1);
			BookDatabase.getDownloadStore().updateDownload(dataTemp);
			if (this.service.client != null) {
				this.service.client.onFailed(dataTemp
						.getType(), dataTemp.getCover());
			}
		}
		
	}

	@Override
	public void refreshTask(int sessionId, String downXML, String url,
			String urlParam) throws RemoteException {
		
		DownloadData dataTemp = this.service.findTask(downXML, this.service.tasks);
		// Restarts the task found by key, passing false where addTask passes true.
		this.service.startTask(ApplicationInit.appContext,
				this.service.client,
				 this.service.tasks,
				this.service.sessionListener,
				 dataTemp, false);
	}

	@Override
	public void notifyWaitTask(int sessionId, String downXML)
			throws RemoteException {
		Logger.trace();
		Logger.e("notifyWaitTask");
		
		DownloadData dataTemp = this.service.findTask(downXML, this.service.tasks);
		this.service.startTask(ApplicationInit.appContext,
				this.service.client,
				 this.service.tasks,
				this.service.sessionListener,
				 dataTemp, false);
	}

	@Override
	public void cancelTask(int sessionId, String downXML)
			throws RemoteException {
		DownloadData dataTemp = this.service.findTask(downXML, this.service.tasks);
		if (dataTemp != null) {
			// Code 0 is set by SessionConnectListener on a successful connect; such a task only
			// has its session stopped, while any other is dropped from the list, its row deleted
			// and its ".temp" file removed.
			if (dataTemp.getSourceId() == 0) {
				this.service.state = 1;
				DownloadEngine.getInstance().stopSession(dataTemp.getDownloadId(),
						this.service.sessionListener);
			} else {
				this.service.tasks.remove(dataTemp);
				BookDatabase.getDownloadStore().deleteDownload(
						dataTemp.getType(), dataTemp.getCover(),
						dataTemp.getFilePath());

				// 清除临时文件
				File tempFile = new File(dataTemp.getFilePath() + ".temp");
				tempFile.delete();
				if (this.service.client != null) {
					this.service.client.onFinished(dataTemp
							.getType(), dataTemp.getCover());
				}
			}
		}
	}

	@Override
	public void addTask(DownloadInfo info) throws RemoteException {
		// Locking the list keeps two concurrent addTask calls from both missing in findTask and
		// adding the same task twice.
		synchronized (this.service.tasks) {
			if(info!=null){
				// The caller must pass a DownloadData; any other DownloadInfo throws
				// ClassCastException.
				DownloadData data = (DownloadData)info;
				final DownloadData dataTemp = this.service.findTask(data
						.getCover(), this.service.tasks);
				// A task with the same cover is restarted with the new data but not appended
				// again.
				if (dataTemp != null) {
					this.service.startTask(ApplicationInit.appContext,
						this.service.client,
						 this.service.tasks,
							this.service.sessionListener,
							 data, true);
				} else {
					String path = data.getFilePath();
					if (TextUtils.isEmpty(path)) {
						path = data.createFilePath();
						data.setFilePath(path);
					}
					// Only for state code -1 is the database row rewritten: the old row for this
					// type and cover is deleted and a fresh one inserted with the current time.
					if (data.getSourceId() == -1) {
						Logger.info("addTask where type=" + data.getType()
								+ ",id=" + data.getCover());
						BookDatabase.getDownloadStore()
								.deleteDownload(
										data.getType(), data.getCover(),
										data.getFilePath());
						BookDatabase.getDownloadStore().insertDownload(
								data.getType(), data.getCover(), path,
										data.getUrl(), "0", "3", null,
										System.currentTimeMillis() + "",
										data.getDisplayName(),
										data.getInstallMode(),
										data.getAlias(),data.getCompleted());
					}
					this.service.startTask(ApplicationInit.appContext,
							this.service.client,
							 this.service.tasks,
							this.service.sessionListener,
							data, true);
					// The task joins the list after startTask, so startTask receives the list
					// without it.
					this.service.tasks.add(data);
				}
			}
		}
		
	}
}
