package com.tormelin.download;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;
import com.net.http.download.DownloadEngine;
import com.net.http.download.listener.OnCompleteListener;

import java.io.File;

/**
 * Acts on a finished download according to the service's pending operation, then drops the id from
 * the map and resets the operation to -1.
 */
class DownloadStateHandler implements OnCompleteListener {

	private final DownloadManagerService downloadService;
	
	DownloadStateHandler(DownloadManagerService downloadService) {
		this.downloadService = downloadService;
	}
	
	@Override
	public void onComplete(int downloadId) {
		DownloadData dl = DownloadManagerService.downloadMap.get(downloadId);
		if(dl != null){
			try {
				switch(downloadService.operation){
				// Starts the remaining queued downloads before removing this entry from the list,
				// database and disk and reporting it deleted.
				case 1:
					downloadService.startDownloads(ApplicationInit.appContext, downloadService.callback, downloadService.downloadList, downloadService.downloadListener);
					
					downloadService.downloadList.remove(dl);
					BookDatabase.getInstance().deleteDownload(dl.getType(), dl.getCover(), dl.getFilePath());
					File f = new File(dl.getFilePath() + ".temp");
					f.delete();
					if (downloadService.callback != null) {
						downloadService.callback.onDeleted(dl.getType(), dl.getCover());
					}
					break;
				case 2:
					dl.setSourceId(3);
					BookDatabase.getInstance().updateDownload(dl);
					if (downloadService.callback != null) {
						downloadService.callback.onResumed(dl.getType(), dl.getCover());
					}
					// Hands the engine slot to the next entry with status 4, starting it with no
					// delay and tracking it under its new id.
					DownloadData ndl = downloadService.findDownloadByStatus(4, downloadService.downloadList);
					if(ndl != null){
						DownloadEngine.getInstance().setDelay(0L);
						ndl.setDisplayName(DownloadEngine.getInstance().download(ndl.getUrl(), ndl.getFilePath() + ".temp",
								false, null, downloadService.downloadListener, ApplicationInit.appContext));
						DownloadManagerService.downloadMap.put(ndl.getDownloadId(), ndl);
					}
					break;
				case 3:
					dl.setSourceId(1);
					BookDatabase.getInstance().updateDownload(dl);
					if(downloadService.callback != null){
						downloadService.callback.onWaiting(dl.getType(), dl.getCover());
					}
					downloadService.startDownloads(ApplicationInit.appContext, downloadService.callback, downloadService.downloadList, downloadService.downloadListener);
					break;
				}
			} catch (Exception e) {
				Logger.e(e);
			}
			// Runs even if a branch threw, so a completed id never stays in the map and the
			// pending operation is always cleared.
			DownloadManagerService.downloadMap.remove(downloadId);
			downloadService.operation = -1;
		}
	}

}
