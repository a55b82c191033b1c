/*
 * Handles clicks on the download panel's two buttons: the download button closes the panel, and
 * the exit button asks the remote download service to cancel the task identified by the panel's
 * type and cover.
 */
package com.tormelin.download;

import android.os.RemoteException;
import android.view.View;

import com.tormelin.changdulib.util.Logger;
import com.fenlevel.pandreader.R;

class DownloadPanelClickListener implements View.OnClickListener {

	private final DownloadPanel panel;
	
	DownloadPanelClickListener(DownloadPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks on views with any other id are ignored.
		switch(v.getId()){
		case R.id.download_button:
			panel.finish();
			break;
		case R.id.exit_button:
			try {
				panel.downloadService.cancelTask(panel.downloadData.getType(), panel.downloadData.getCover());
			} catch (RemoteException e) {
				// A failed cancel is only logged, and the panel stays open.
				Logger.e(e);
			}
			break;
		}
	}

}
