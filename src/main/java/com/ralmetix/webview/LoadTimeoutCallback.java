/*
 * Handles messages on WebPageClient's timeoutHandler: message 0, sent by LoadTimeoutTask, hides
 * the owner activity's loading indicator when the activity is a BaseActivity. Returning false lets
 * the Handler's own handleMessage run as well.
 */
package com.ralmetix.webview;

import android.os.Handler;
import android.os.Message;

import com.ralmetix.app.BaseActivity;

/**
 * 超时不能连接网络的提示Callback 
 */
class LoadTimeoutCallback implements Handler.Callback {

	final WebPageClient owner;

	LoadTimeoutCallback(WebPageClient owner) {
		this.owner = owner;
	}
    
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 0为超时
			if (owner.activity instanceof BaseActivity)
				((BaseActivity) owner.activity).hideLoading();
			break;

		default:
			break;
		}
		return false;
	}

}
