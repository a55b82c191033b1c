/*
 * WebViewClient that sends each link either to a UrlHandler found in the registry or back into the
 * WebView, shows and hides the host activity's loading indicator, and arms a load timeout on each
 * page start. attach must be called before loading so that activity and the flags are set.
 * onPageStarted restarts the shared Timer through startTimeout, while onPageFinished,
 * onReceivedError and LoadTimeoutTask cancel it; LoadTimeoutTask and LoadTimeoutCallback read
 * activity, timer and timeoutHandler through package access.
 */
package com.ralmetix.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralmetix.app.BaseActivity;
import com.ralmetix.page.listener.LoadListener;
import com.ralmetix.url.handler.UrlHandler;
import com.ralmetix.url.handler.UrlHandlerRegistry;

import java.util.Timer;

/**
 * 
 * WebViewClient，控制WebView内部连接的跳转
 * 
 */
public class WebPageClient extends WebViewClient {
	
	Activity activity = null;
	Timer timer;
	private boolean keepOpen = false;
	private boolean showProgress = false;
	private int timeoutMillis = 30 * 1000;
	private boolean progressShown = true;
	/**
	 * Counts onPageStarted calls since the last reset by a link override, finish or error.
	 */
	private int pendingLoads = 0;
	protected LoadListener loadListener = null;
	
	/**
	 * Handler(Callback) binds to the constructing thread's Looper, so this client must be created
	 * on a thread that has one, normally the UI thread.
	 */
	Handler timeoutHandler = new Handler(new LoadTimeoutCallback(this));

	public void attach(Activity activity, boolean keepOpen, boolean showProgress) {
		this.activity = activity;
		this.keepOpen = keepOpen;
		this.showProgress = showProgress;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A link arriving with no page pending clears progressShown; the counter is then reset
		// either way.
		if (pendingLoads == 0) {
			progressShown = false;
		}
		pendingLoads = 0;
		// 查找能处理该链接的处理器，没有则由WebView自己加载
		UrlHandler handler = UrlHandlerRegistry.getInstance().find(url);
		if (handler != null)
		{
				handler.handle(activity, keepOpen);
		}		
		else {
			view.loadUrl(url);
		}
		// Always true, so the WebView never loads the URL itself; either the handler or
		// view.loadUrl above does it.
		return true;
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		pendingLoads = 0;
		super.onPageFinished(view, url);
		if (activity instanceof BaseActivity)
			((BaseActivity) activity).hideLoading();
		if (loadListener != null) {
			loadListener.onLoadFinished();
		}
		
		// Stops the timeout so the scheduled LoadTimeoutTask does not run for this page.
		timer.cancel();
		timer.purge();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		pendingLoads += 1;
		super.onPageStarted(view, url, favicon);
		
		// showLoading runs when showProgress is false, or while progressShown is still true; with
		// showProgress true, once a link override clears progressShown, later starts skip it.
		if (!showProgress || progressShown) {
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).showLoading();
			}
		}
		
		// 滴答，请计时
		startTimeout(view);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		pendingLoads = 0;
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (activity instanceof BaseActivity)
			((BaseActivity) activity).hideLoading();
		
		timer.cancel();
		timer.purge();
	}
	
	public void setLoadListener(LoadListener loadListener) {
		this.loadListener = loadListener;
	}
	
	/**
	 * 启动超时定时器 
	 */
	private void startTimeout(WebView view) {
		// Cancels the previous page's timer so that only one timeout is running.
		if (timer != null) {
			try {
				timer.cancel();
				timer.purge();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		timer = new Timer();
		LoadTimeoutTask timeTask = new LoadTimeoutTask(this, view);
		
		// First check after timeoutMillis, then every 1 ms until cancelled; a cancelled Timer
		// cannot schedule again, hence a new one each time.
		timer.schedule(timeTask, timeoutMillis, 1);
		
	}
	
}
