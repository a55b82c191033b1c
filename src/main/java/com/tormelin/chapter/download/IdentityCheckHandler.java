/*
 * Receives the identity check reply as message 3071 on the main thread. When the response code is
 * 200, it stores the boolean result on the manager and starts the download only if that result is
 * true.
 */
package com.tormelin.chapter.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

class IdentityCheckHandler extends Handler {
	private final ChapterDownloadManager manager;
	
	IdentityCheckHandler(ChapterDownloadManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 3071:
			Bundle b = msg.getData();
			
			// Other response codes are ignored and leave the previous verification flag unchanged.
			if (b.getInt("responseCode") == 200) {
				try {
					manager.identityVerified = b.getBoolean("result");
					if(manager.identityVerified) manager.startDownload();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(R.string.read_identity_chapter_fail);
				}
			} 
			break;
		}
	}
}
