/*
 * Reacts to a finished engine session according to the service's state code. When the session is
 * known, it then drops the session and resets the state to -1, even if the handling threw. State 1
 * removes the task, its database record and its .temp file, then reports it finished. State 2
 * stores source id 3 and starts the first task with status 4. State 3 stores source id 1, reports
 * failure and moves on. States 1 and 3 both advance the queue through startNext.
 */
package com.tormelin.download;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;
import com.net.http.download.DownloadEngine;
import com.net.http.download.listener.OnCompleteListener;

import java.io.File;

class DownloadStateHandler implements OnCompleteListener {

	private final DownloadManagerService downloadService;
	
	DownloadStateHandler(DownloadManagerService downloadService) {
		this.downloadService = downloadService;
	}
	
	@Override
	public void onComplete(int downloadId) {
		DownloadData dl = DownloadManagerService.sessions.get(downloadId);
		if(dl != null){
			try {
				switch(downloadService.state){
				case 1:
					downloadService.startNext(ApplicationInit.appContext, downloadService.client, downloadService.tasks, downloadService.sessionListener);
					
					downloadService.tasks.remove(dl);
					BookDatabase.getDownloadStore().deleteDownload(dl.getType(), dl.getCover(), dl.getFilePath());
					File f = new File(dl.getFilePath() + ".temp");
					f.delete();
					if (downloadService.client != null) {
						downloadService.client.onFinished(dl.getType(), dl.getCover());
					}
					break;
				case 2:
					dl.setSourceId(3);
					BookDatabase.getDownloadStore().updateDownload(dl);
					if (downloadService.client != null) {
						downloadService.client.onResumed(dl.getType(), dl.getCover());
					}
					DownloadData ndl = downloadService.findDownloadByStatus(4, downloadService.tasks);
					if(ndl != null){
						DownloadEngine.getInstance().setDelay(0L);
						// With zero delay the queued task starts at once, and its new engine id is
						// registered in sessions so later callbacks can find it.
						ndl.setDownloadId(DownloadEngine.getInstance().download(ndl.getUrl(), ndl.getFilePath() + ".temp",
								false, null, downloadService.sessionListener, ApplicationInit.appContext));
						DownloadManagerService.sessions.put(ndl.getDownloadId(), ndl);
					}
					break;
				case 3:
					dl.setSourceId(1);
					BookDatabase.getDownloadStore().updateDownload(dl);
					if(downloadService.client != null){
						downloadService.client.onFailed(dl.getType(), dl.getCover());
					}
					downloadService.startNext(ApplicationInit.appContext, downloadService.client, downloadService.tasks, downloadService.sessionListener);
					break;
				}
			} catch (Exception e) {
				Logger.e(e);
			}
			DownloadManagerService.sessions.remove(downloadId);
			downloadService.state = -1;
		}
	}

}
