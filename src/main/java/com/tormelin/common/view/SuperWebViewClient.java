/*
 * Base WebViewClient that forwards page events to a WebClientListener, swaps in a bundled error
 * page on load failure, and routes clicked URLs. URLs beginning with "sms:" open an SMS compose
 * screen, URLs containing "/cd_book" run local book actions, and all others go through
 * ZoneConfigManager.passThroughUrl and then ActionDispatcher. The URL recorded at each page start
 * is reused by the book-saving flow, which asks the listener to load it again with "&loadding=1"
 * or "&cached=1" appended.
 */
package com.tormelin.common.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.webbook.WebBookManager;
import com.tormelin.zone.DefaultWebClientListener;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ActionHandler;
import com.tormelin.zone.style.ZoneConfigManager;
import com.fenlevel.pandreader.R;

import java.net.URLDecoder;

public abstract class SuperWebViewClient extends WebViewClient
{
	/**
	 * The shown code ignores the boolean returned by onLoadingUrl.
	 */
	public static interface WebClientListener
	{
		public void onPageFinished2();
		public boolean onLoadingUrl(String url);
		public void onPageStarted2();
		public void onLoadError();
		public void onUrlLoading();
	}
	
	public SuperWebViewClient(BaseActivity baseActivity)
	{
		super();
		this.baseActivity = baseActivity;
	}
	
	// 监听外部事件。
	private WebClientListener webClientListener;
	public void setWebClientListener(WebClientListener webClientListener) {
		this.webClientListener = webClientListener;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		// Stored so the book-saving steps below can rebuild this page's URL with flags appended.
		thisUrl = url;
		if (view != null && view instanceof WebGroup.InnerWebView)
			((WebGroup.InnerWebView)view).initialize();
		getWebClientListener().onPageStarted2();
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		if (view != null && view instanceof WebGroup.InnerWebView) 
			((WebGroup.InnerWebView)view).initExtra();
		getWebClientListener().onPageFinished2();
		if (null != view) {
			view.requestFocus();
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		if (view != null) 
		{
			// No error page is loaded when view is null, and no listener call is made in that case
			// either.
			view.loadUrl("file:///android_asset/NetConnectError.htm");
			if (view instanceof WebGroup.InnerWebView)
				((WebGroup.InnerWebView)view).resetDestroyed();
			
			getWebClientListener().onLoadError();
			view.requestFocus();
			return;
		}
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		// Every SSL error cancels the load; unlike onReceivedError, no error page is shown, only
		// the listener is told.
		handler.cancel();
		if (view != null && view instanceof WebGroup.InnerWebView) 
			((WebGroup.InnerWebView)view).resetDestroyed();
		getWebClientListener().onLoadError();
		if (null != view) {
			view.requestFocus();
		}
	}
	
	/**
	 * Returns true when the URL was consumed here. sms: links with exactly one "?" are handled
	 * directly, and every "/cd_book" URL is consumed because processDBook returns null on all
	 * paths. Anything else, including sms: links with no "?" or several, falls through to the
	 * dispatcher.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		Logger.debug("url=" + url);
		boolean result = false;
		
		if(null != url && url.startsWith("sms:")) {
			final String[] parts = url.split("\\?");
			
			if (null != parts) {
				final int partCount = parts.length;
				if (2 == partCount) {
					// Example: "sms:123?body=hi%20there" gives the URI smsto:123 and the body "hi
					// there".
					Uri uri = Uri.parse("smsto:" + parts[0].substring("sms:".length()));
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					// Assumes the query starts with "body="; the first five characters are dropped
					// without their text being checked, and a shorter query gives an empty body.
					final String query = parts[1];
					intent.putExtra( "sms_body", query.length() < "body=".length() ? "" : URLDecoder.decode(query.substring("body=".length())));
					baseActivity.startActivity(intent);
					return true;
				}
			}
		}
		// 本地书籍处理
		else if (null != url && url.contains("/cd_book")){
			url = processDBook(url);
			if (TextUtils.isEmpty(url)){
				return true;
			}
			
		} 
		
		url = ZoneConfigManager.passThroughUrl(url);
		getWebClientListener().onUrlLoading();
		// The dispatcher's result decides whether the WebView still loads the URL itself;
		// ndActionHandler stays null unless setNdActionHandler was called.
		result = ActionDispatcher.from(getBaseActivity()).dispatch(view, url, new WebClientUrlHandler(this), ndActionHandler, false);
		return result;
	}
	
	private String thisUrl;
	private BaseActivity baseActivity;
	private ActionHandler ndActionHandler = null;
	
	protected BaseActivity getBaseActivity() {
		return this.baseActivity;
	}

	/**
	 * Created on first use, so the callbacks above always have a listener to call.
	 */
	protected WebClientListener getWebClientListener() {
		if (null == webClientListener) {
			synchronized (SuperWebViewClient.class) {
				if (null == webClientListener) {
					webClientListener = new DefaultWebClientListener();
				}
			}
		}
		return webClientListener;
	}
	
	public void setNdActionHandler(ActionHandler ndActionHandler) {
		this.ndActionHandler = ndActionHandler;
	}
	
	

/**
 * Given to startDownloadAll. On any message it strips "&loadding=1" from the page URL and asks the
 * listener to load it with "&cached=1", e.g. "page?id=1&loadding=1" becomes "page?id=1&cached=1".
 */
private class CachedLoadHandler extends Handler{

	@Override
	public void handleMessage(Message msg) {
		thisUrl = thisUrl.replace("&loadding=1", "");
		
		getWebClientListener().onLoadingUrl(thisUrl + "&cached=1");
	}		
	
}

/**
  * 在线来书的处理，总是返回null
*/
private String processDBook(String url){
	int r = -1;
	r = url.indexOf("/cd_book", 0);
	
	final String cacheReadChapter = "cd_bookreadchapter(";
	
	final String cachedBookAll = "cd_bookallsave(";
	
	final String cachedBookRead = "cd_bookread(";
	
	final String cachedBookDir = "cd_bookdir(";

	String params = null;
	String bookId = null;
	String bookVersion = null;
	String bookName = null;

	// Skipping one character past the index drops the slash, so url2 starts with "cd_book".
	// Example: ".../cd_bookdir(42,3)" gives url2 "cd_bookdir(42,3)", params "42,3)", then "42,3"
	// and the fields "42" and "3".
	String url2 = url.substring(r+1,url.length()).trim();
	
	if (null != url2 && (url2.startsWith(cacheReadChapter) || url2.startsWith(cachedBookAll)
			|| url2.startsWith(cachedBookRead) || url2.startsWith(cachedBookDir))){

		if(url2.startsWith(cacheReadChapter)){
			params = url2.substring(cacheReadChapter.length(), url2.length());
			}else if (url2.startsWith(cachedBookAll)){
			params = url2.substring(cachedBookAll.length(), url2.length());
		}else if (url2.startsWith(cachedBookRead)){
			params = url2.substring(cachedBookRead.length(), url2.length());
		}else if (url2.startsWith(cachedBookDir)){
			params = url2.substring(cachedBookDir.length(), url2.length());
		}
		
		r = params.lastIndexOf(')');
		
		if (r >0 ){
			params = params.substring(0, r);
		}
		
		// When "http" appears after the first character, it and the character before it are cut
		// off. "a,b,c,d,e,httpX" finds it at 10 and keeps "a,b,c,d,e".
		r = params.lastIndexOf("http");
		if (r > 0){
			params.substring(r);
			params = params.substring(0, (r -1));
		}
		
		String []  retStrings = params.split(",");
		if (null == retStrings){
			ToastUtil.show(R.string.read_identity_chapter_fail);
		}
			
		if(url2.startsWith(cacheReadChapter)){
			// The chapter action needs five fields, the first three non-empty, and opens only when
			// the activity is a ShowInfoBrowserActivity.
			if (retStrings.length < 5){
				ToastUtil.show(R.string.read_identity_chapter_fail);
				return null;
			}
			
			if (TextUtils.isEmpty(retStrings[0]) ||
					TextUtils.isEmpty(retStrings[1]) || TextUtils.isEmpty(retStrings[2])){
				ToastUtil.show(R.string.read_identity_chapter_fail);
			}else{
				if (baseActivity instanceof ShowInfoBrowserActivity){
					((ShowInfoBrowserActivity)baseActivity).openCachedChapter(retStrings[0], retStrings[1], retStrings[2], retStrings[3], retStrings[4]);
				}
			}
		}else if (url2.startsWith(cachedBookAll)){
			if (retStrings.length < 2){
				ToastUtil.show(R.string.read_identity_chapter_fail);
				return null;
			}
			
			bookId = retStrings[0];
			bookVersion = retStrings[1];
			
			if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookVersion)){
				ToastUtil.show(R.string.read_identity_chapter_fail);
			}else{
				
				// Progress 0 starts a full download and, if that call returns 0, reloads the page
				// with "&loadding=1". Progress 100 or more reloads it with "&cached=1", and any
				// other value, negative included, only shows a toast with the progress.
				int rate = WebBookManager.INSTANCE.getProgress(bookId, bookVersion);
				
				if (rate == 0){
					if (WebBookManager.INSTANCE.startDownloadAll(bookId, bookVersion, new CachedLoadHandler()) == 0){
						getWebClientListener().onLoadingUrl(thisUrl + "&loadding=1");
					}
				}else if (rate >= 100){
						
					thisUrl = thisUrl.replace("&loadding=1", "");
					getWebClientListener().onLoadingUrl(thisUrl + "&cached=1");
				}else {

					final String notice = ApplicationInit.appContext.getString(R.string.webbook_all_saving,rate);
					ToastUtil.show(notice);
				}
			}
		}else if (url2.startsWith(cachedBookRead) ){
			if (retStrings.length < 2){
				ToastUtil.show(R.string.read_identity_chapter_fail);
				return null;
			}
			
			bookId = retStrings[0];
			bookVersion = retStrings[1];
			
			if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(bookVersion)) {
				
				// The book name comes from the "setting" preferences under
				// "dbwebbook_<id>_<version>_bookName", empty when absent.
				bookName = ApplicationInit.appContext.getSharedPreferences("setting",
						0).getString(
								"dbwebbook_" + bookId + "_"
										+ bookVersion + "_bookName", "");
				
				FileBrowserHelper.openWebChapter(baseActivity, bookId, bookVersion, bookName, -1L);
			}
		}else if (url2.startsWith(cachedBookDir)){
			if (retStrings.length < 2){
				ToastUtil.show(R.string.read_identity_chapter_fail);
				return null;
			}
			
			bookId = retStrings[0];
			bookVersion = retStrings[1];
			
			if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(bookVersion)
					&& baseActivity instanceof ShowInfoBrowserActivity) {
				((ShowInfoBrowserActivity)baseActivity).openBookDirectory(bookId, bookVersion);
			}
		}
		return null;
	}
	
	// URLs whose text after "/cd_book" matches none of the four prefixes also do nothing and
	// return null.
	return null;
}

}
