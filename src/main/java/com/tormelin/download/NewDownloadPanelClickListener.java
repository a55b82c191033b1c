/*
 * Routes the two buttons of NewDownloadPanel: the left one asks the bound service to cancel the
 * panel's task, identified by type and cover, and the right one only closes the panel.
 */
package com.tormelin.download;

import android.view.View;

import com.tormelin.changdulib.util.Logger;
import com.fenlevel.pandreader.R;

class NewDownloadPanelClickListener implements View.OnClickListener {
	
	final NewDownloadPanel panel;

	NewDownloadPanelClickListener(NewDownloadPanel newDownloadPanel) {
		this.panel = newDownloadPanel;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Clicks from views other than the two buttons fall through and do nothing.
		switch (id) {
		case R.id.btn_left:
			try {
				// Cancelling can throw, including a RemoteException from the service; it is logged
				// and the panel stays open until a finish callback arrives.
				panel.downloadService.cancelTask(panel.downloadData.getType(), panel.downloadData.getCover());
			} catch (Exception e) {
				Logger.e(e);
			}
			break;
		case R.id.btn_right:
			// The right button closes the panel without cancelling, so the download keeps running
			// in the service.
			panel.finish();
			break;
		}
	}
}
