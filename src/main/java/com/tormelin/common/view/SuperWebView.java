/*
 * A WebView that stops loading any content once destroy has been called. Each of the three load
 * methods checks a flag that the constructors clear and destroy sets.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SuperWebView extends WebView {
	public SuperWebView(Context context) {
		super(context);
		initialize();
	}
	
	public SuperWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public SuperWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize() {
		resetDestroyed();
		initExtra();
	}
	
	private boolean destroyed;
	private void resetDestroyed() {
		destroyed = false;
	}
	
	private void initExtra()
	{
	}
	
	@Override
	public void loadUrl(String url) {
		if (!destroyed)
			super.loadUrl(url);
	}
	
	@Override
	public void loadData(String data, String mimeType, String encoding) {
		if (!destroyed)
			super.loadData(data, mimeType, encoding);
	}
	
	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {
		if (!destroyed)
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}
	
	/**
	 * The flag is set before the platform teardown runs, so any later load call is dropped instead
	 * of reaching the destroyed view.
	 */
	@Override
	public void destroy() {
		destroyed = true;
		super.destroy();
	}
}
