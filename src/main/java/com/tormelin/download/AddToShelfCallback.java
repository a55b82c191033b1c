/*
 * Once the download service is bound, hands the captured DownloadData to it as a new task and
 * shows the bookshelf tip toast.
 */
package com.tormelin.download;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

class AddToShelfCallback extends ServiceCallback {
	private final DownloadData data;
	final AddToShelfListener parent;
	
	AddToShelfCallback(AddToShelfListener parent,DownloadData data){
		this.parent=parent;
		this.data=data;
	}

	@Override
	public void onConnected() {
		// The toast appears only after addTask returns; a RemoteException skips it and is only
		// logged.
		try {
			getService().addTask(data);
			ToastUtil.show(R.string.download_in_bookshelf_tip);
		} catch (RemoteException e1) {
			Logger.e(e1);
		}
	}
}
