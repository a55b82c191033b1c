package com.tormelin.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.webbook.WebBookChapterActivity;
import com.fenlevel.pandreader.R;

/**
 * The app's own browser: shows the page given as code_visit_url. Its links go through
 * SuperWebViewClient, so ndaction links run their actions; the page's start, pause and destroy
 * scripts (extras start_callback, pause_callback, destroy_callback) run as the screen does.
 */
public class ShowInfoBrowserActivity extends BaseActivity {

	public static final String EXTRA_VISIT_URL = "code_visit_url";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_show_info_browser);

		TextView back = (TextView) findViewById(R.id.common_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		SuperWebViewClient client = new SuperWebViewClient(this) {
		};
		client.setWebClientListener(new PageListener());
		webView.setWebViewClient(client);

		String url = getIntent().getStringExtra(EXTRA_VISIT_URL);
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		runScript("start_callback");
	}

	@Override
	protected void onPause() {
		runScript("pause_callback");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		runScript("destroy_callback");
		super.onDestroy();
	}

	private void runScript(String key) {
		String script = getIntent().getStringExtra(key);
		if (!TextUtils.isEmpty(script) && webView != null) {
			webView.loadUrl("javascript:" + script);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * A page link to a saved chapter of a web book (cd_bookreadchapter): opens it in the reader.
	 */
	public void openCachedChapter(String bookId, String bookVersion, String chapterId, String bookName,
			String chapterName) {
		long id = -1L;
		try {
			id = Long.parseLong(chapterId);
		} catch (NumberFormatException e) {
			// no chapter: the reader opens the bookmarked one
		}
		FileBrowserHelper.openWebChapter(this, bookId, bookVersion, bookName, id);
	}

	/**
	 * A page link to a web book's chapter list (cd_bookdir).
	 */
	public void openBookDirectory(String bookId, String bookVersion) {
		Intent intent = new Intent(this, WebBookChapterActivity.class);
		intent.putExtra("siteid", bookId);
		intent.putExtra("bookid", bookVersion);
		startActivity(intent);
	}

	/**
	 * Loads what the web client hands back (a cached book's page) in this view.
	 */
	private class PageListener implements SuperWebViewClient.WebClientListener {
		@Override
		public void onPageFinished2() {
		}

		@Override
		public boolean onLoadingUrl(String url) {
			webView.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted2() {
		}

		@Override
		public void onLoadError() {
		}

		@Override
		public void onUrlLoading() {
		}
	}
}
