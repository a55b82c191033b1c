/*
 * Timer task that WebPageClient schedules on each page start; when it runs while the WebView's
 * progress is under 100, it shows a timeout toast, posts message 0 to the client's timeoutHandler
 * and cancels the client's timer.
 */
package com.ralmetix.webview;

import android.webkit.WebView;

import com.ralmetix.util.ResourceLookup;
import com.ralmetix.util.ToastUtil;

import java.util.TimerTask;

/**
 * 
 * 加载超时定时器 
 */
class LoadTimeoutTask extends TimerTask {

	final WebPageClient owner;
    private final WebView webView;

	LoadTimeoutTask(WebPageClient owner, WebView webView) {
		this.owner = owner;
        this.webView = webView;
	}
    
	public void run() {
		// At progress 100 nothing happens, and the 1 ms period set in startTimeout repeats the
		// check until the timer is cancelled.
		if (webView.getProgress() < 100)
		{
			ToastUtil.show(ResourceLookup.getIdentifier(owner.activity.getApplication(), "string", "ipay_load_timeout"));
			// TimerTask runs on the timer's own thread, so hiding the indicator is passed through
			// the Handler to the thread that created it.
			owner.timeoutHandler.sendEmptyMessage(0);
			
			// 终止超时定时器
			owner.timer.cancel();
			owner.timer.purge();
		}
	}
}
