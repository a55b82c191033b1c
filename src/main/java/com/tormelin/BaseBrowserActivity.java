package com.tormelin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.zone.ndaction.SearchBookNdAction;
import com.tormelin.zone.thirdpart.ThirdPartHelper;
import com.fenlevel.pandreader.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A browser screen, run by its listeners: the page in a WebGroup's web view, a page of another
 * site over it in the fallback view, a title bar (back, title, reload) and a keyword search from
 * the page. A subclass sets its layout, holding the views of R.id webview, fallback_webview, back,
 * name_label and reloadbtn, and calls initBrowser.
 */
public abstract class BaseBrowserActivity extends BaseActivity implements SearchBookNdAction.SearchKeywordCallback {

	protected WebGroup.InnerWebView webView;
	WebView fallbackWebView;
	TextView titleView;
	/** The last address searched from the page. */
	String shareUrl;
	/** Set before a page that starts a new history: the history is cleared once it has loaded. */
	boolean historyClearPending;
	boolean pageLoaded;
	private View reloadButton;
	private ThirdPartHelper.Callback pageCallback;
	/** The addresses the web view was redirected to. */
	private final Set<String> redirects = new HashSet<String>();

	/**
	 * Call this after the layout is set, since every view is looked up here. Each web view gets
	 * its own BrowserClient, so the client can tell which view a link comes from.
	 */
	protected void initBrowser() {
		webView = ((WebGroup) findViewById(R.id.webview)).getWebView();
		fallbackWebView = (WebView) findViewById(R.id.fallback_webview);
		titleView = (TextView) findViewById(R.id.name_label);
		reloadButton = findViewById(R.id.reloadbtn);
		pageCallback = new BrowserThirdPartCallback(this);
		findViewById(R.id.back).setOnClickListener(new BackButtonClickListener(this));
		reloadButton.setOnClickListener(new ReloadClickListener(this));
		titleView.setOnClickListener(new BrowserScrollTopClickListener(this));
		webView.setOnTouchListener(new BrowserTouchListener(this));
		webView.setOnLongClickListener(new BrowserLongClickListener(this));
		webView.setWebChromeClient(new BrowserChromeClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		fallbackWebView.getSettings().setJavaScriptEnabled(true);
		SuperWebViewClient client = new BrowserClient();
		client.setWebClientListener(new BrowserWebViewCallback(this));
		webView.setWebViewClient(client);
		// A second client: the fallback view's page events go to their own callback, not the main
		// one.
		client = new BrowserClient();
		client.setWebClientListener(new BrowserWebViewFallbackCallback(this));
		fallbackWebView.setWebViewClient(client);
	}

	/** The browser brought back with a new address (a search from its page) starts afresh there. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent must return the new address for code that reads it later.
		setIntent(intent);
		String url = intent.getStringExtra("code_visit_url");
		if (!TextUtils.isEmpty(url)) {
			// The flag is set before loading, so the load that follows is the one that clears the
			// old history.
			historyClearPending = true;
			webView.loadUrl(url);
		}
	}

	@Override
	public void onKeywordSearched(String keyword) {
		pageCallback.onKeywordSearch(keyword);
	}

	@Override
	public void onBackPressed() {
		// The back key does exactly what the title bar's back button does.
		findViewById(R.id.back).performClick();
	}

	/** The reload button shows once a page has loaded. */
	void showLoading() {
		reloadButton.setVisibility(View.VISIBLE);
	}

	void hideLoading() {
		reloadButton.setVisibility(View.GONE);
	}

	boolean isFallbackVisible() {
		return fallbackWebView.getVisibility() == View.VISIBLE;
	}

	private WebView shownView() {
		// When the fallback view is over the page, back, navigation and title follow it.
		return isFallbackVisible() ? fallbackWebView : webView;
	}

	void prepareNavigation() {
		pageCallback.onNavigationChanged(shownView().canGoBack());
	}

	void finishPageLoad() {
		pageCallback.onTitleReceived(titleView, titleView.getWidth(), shownView().getTitle());
	}

	void dismissOverlays() {
		hideWaiting();
	}

	/** The fallback view's history is gone: the page under it shows again, unless shown is true. */
	void setHistoryCleared(boolean shown) {
		fallbackWebView.setVisibility(shown ? View.VISIBLE : View.GONE);
		webView.setVisibility(shown ? View.GONE : View.VISIBLE);
	}

	void closeBrowser() {
		finish();
	}

	/** A page that back leaves by closing the browser: none, blank or the connection error page. */
	boolean isIgnoredUrl(String url) {
		// Both fixed addresses come from WebGroup, so a change there changes what back treats as
		// an exit.
		return TextUtils.isEmpty(url) || WebGroup.BLANK_URL.equals(url) || WebGroup.ERROR_URL.equals(url);
	}

	boolean isRedirectUrl(String url) {
		return redirects.contains(url);
	}

	/**
	 * Notes the addresses the web view is redirected to; a link of the page to another site opens
	 * in the fallback view, over the page.
	 */
	private class BrowserClient extends SuperWebViewClient {
		BrowserClient() {
			super(BaseBrowserActivity.this);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();
			if (request.isRedirect()) {
				// The redirect is noted before anything else, so isRedirectUrl also knows the ones
				// sent on to the fallback view.
				redirects.add(url);
			}
			// Until the main view has an address, there is no host to compare, and every link
			// stays in it.
			String host = webView.getUrl() == null ? null : Uri.parse(webView.getUrl()).getHost();
			// Only links in the main view that go to another host are moved. Example: on a.com, a
			// link to b.com opens in the fallback view, while a link to a.com/x stays.
			if (view == webView && host != null && url.startsWith("http") && !host.equals(request.getUrl().getHost())) {
				fallbackWebView.loadUrl(url);
				// true: the main view does not load the link itself.
				return true;
			}
			return super.shouldOverrideUrlLoading(view, request);
		}
	}
}
