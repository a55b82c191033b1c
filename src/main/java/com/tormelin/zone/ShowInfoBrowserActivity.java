package com.tormelin.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.tormelin.BaseBrowserActivity;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.obletec.ObleTecOrderBuilder;
import com.tormelin.obletec.ProgressWebView;
import com.tormelin.webbook.WebBookChapterActivity;
import com.fenlevel.pandreader.R;
import com.obletec.sdk.ObleTec;

import java.io.UnsupportedEncodingException;

/**
 * The app's own browser (BaseBrowserActivity): shows the page given as code_visit_url. Its links go
 * through SuperWebViewClient, so ndaction links run their actions; the page's start, pause and destroy
 * scripts (extras start_callback, pause_callback, destroy_callback) run as the screen does. Without an
 * address it shows the content SDK's order page of a chapter (the chapter list's paid SDK chapter).
 */
public class ShowInfoBrowserActivity extends BaseBrowserActivity {

	public static final String EXTRA_VISIT_URL = "code_visit_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the window rejects feature requests once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_show_info_browser);

		// The browser has to exist before the url or the order page uses webView.
		initBrowser();
		String url = getIntent().getStringExtra(EXTRA_VISIT_URL);
		// An address takes precedence; the order page is shown only when there is none and
		// is_cm_order is true.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		} else if (getIntent().getBooleanExtra("is_cm_order", false)) {
			showOrderPage(getIntent().getStringExtra("content_Id"), getIntent().getStringExtra("chapter_Id"));
		}
	}

	/**
	 * A chapter of the content SDK's book to order (extras is_cm_order, content_Id, chapter_Id): the SDK's
	 * order page, posted in the SDK's web view over the page. Back leaves it with the result unpaid.
	 */
	private void showOrderPage(String contentId, String chapterId) {
		ProgressWebView orderView = (ProgressWebView) findViewById(R.id.order_webview);
		orderView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		String order = null;
		try {
			// On an encoding failure the order stays null and an empty body is posted below.
			order = ObleTecOrderBuilder.buildOrderPostData(contentId, chapterId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// without the SDK's sign-in (no token) the builder gives no order: the page is asked for all the same
		orderView.postUrl(ObleTec.getInstance().getOrderUrl(), order == null ? new byte[0] : order.getBytes());
	}

	@Override
	protected void onResume() {
		// Runs after super so the page is resumed before its start script.
		super.onResume();
		runScript("start_callback");
	}

	@Override
	protected void onPause() {
		// Runs before super so the script reaches the page while the screen is still active.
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
		// Skipped when the intent has no script for this key or the browser was never created.
		if (!TextUtils.isEmpty(script) && webView != null) {
			webView.loadUrl("javascript:" + script);
		}
	}

	/**
	 * A page link to a saved chapter of a web book (cd_bookreadchapter): opens it in the reader.
	 */
	public void openCachedChapter(String bookId, String bookVersion, String chapterId, String bookName,
			String chapterName) {
		// -1 is passed on when chapterId is null or not a number.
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
		// The book id goes under "siteid" and the version under "bookid", the keys the chapter
		// list reads.
		intent.putExtra("siteid", bookId);
		intent.putExtra("bookid", bookVersion);
		startActivity(intent);
	}
}
