/*
 * Runs the delayed step of FullScreenController.hide. When message 1020 arrives, the same value as
 * the controller's CLEAR_FLAGS_MSG, it clears FLAG_FORCE_NOT_FULLSCREEN on the owner's activity
 * window. The status bar then goes away after the views have started hiding.
 */
package com.tormelin.common;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * Title: FullScreenHandler <br>
 * Description: 定时更新状态栏的Handler
 * 
 */
 class FullScreenHandler extends Handler {
	
	 FullScreenHandler(FullScreenController owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case 1020:
			// 清除强制非全屏标志
			owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	final FullScreenController owner;
}
