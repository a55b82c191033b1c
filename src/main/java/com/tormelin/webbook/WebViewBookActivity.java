/*
 * Shows a chapter from a web source in a WebView, with a toolbar for the book. The toolbar can
 * open the page in an external app, switch source, open the chapter list, download the whole book,
 * refresh the page, or hand off to the app's own reader. All state comes from intent extras in
 * onCreate, which then builds the views and starts loading. The back and better-read paths return
 * resultIntent to the caller only when it is set and siteId no longer matches initialSiteId.
 * Loading, source switching and chapter opening run in BookLoadThread, SourceChangeTask and
 * ChapterOpenTask, each given this activity. chapterName, mainChapterId and chapterPath are
 * static, so they are shared by every instance.
 */
package com.tormelin.webbook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

public class WebViewBookActivity extends BaseActivity implements View.OnClickListener {

	private TextView		backButton;
	private ImageView		freshButton;
	private TextView		nameLabel;
	private RelativeLayout urlFromLayout;
	private RelativeLayout changeFromLayout;
	private RelativeLayout betterReadLayout;
	private RelativeLayout saveAllLayout;
	private RelativeLayout toChapterLayout;
	
	WebView 				webView;
	TextView 				urlFromText;
	

	private UpdateHandler	resultHandler;
	/**
	 * Never assigned in this class; each use checks it for null before passing it to setResult.
	 */
	Intent					resultIntent	= null;
	/**
	 * Holds the value from BookCacheHelper.getCachedBookName or from a later UpdateHandler
	 * message, and is sent to the chapter list as "bookname". Because it is static, an update from
	 * any instance replaces it for all instances.
	 */
	static String			chapterName;

	String					bookId;
	String					siteId;
	/**
	 * Copy of siteId taken at creation. onClick compares against it to tell whether the source
	 * changed while this screen was open.
	 */
	private String			initialSiteId;
	long					chapterId;
	String					url;
	private boolean			fromTextView;
	int						chapterIndex;
	/**
	 * Static and overwritten on each creation that has extras; it becomes 0 when the key is
	 * missing.
	 */
	static long				mainChapterId	= 0L;
	/**
	 * Forwarded to the chapter list as "filepath".
	 */
	private static String	chapterPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the views are built because initViews loads url straight away.
		// With no extras, every field keeps its default and no page is loaded.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			url = extras.getString("url");
			siteId = extras.getString("siteId");
			initialSiteId = siteId;
			bookId = extras.getString("bookId");
			chapterId = extras.getLong("chapterId");
			chapterIndex = extras.getInt("chapterIndex");
			fromTextView = extras.getBoolean("from_text_view");
			mainChapterId = extras.getLong("mainchapterid");
			chapterPath = extras.getString("chapterPath");
		}
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_webviewbook);

		initViews();
		loadContent();
	}

	private void initViews() {
		View layoutTop = findViewById(R.id.layout_top);
		nameLabel = (TextView) layoutTop.findViewById(R.id.name_label);

		backButton = (TextView) layoutTop.findViewById(R.id.common_back);
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setOnClickListener(this);

		changeFromLayout = (RelativeLayout) findViewById(R.id.rl_change_from);
		changeFromLayout.setOnClickListener(this);

		freshButton = (ImageView) layoutTop.findViewById(R.id.view_fresh);
		freshButton.setOnClickListener(this);

		urlFromText = (TextView) findViewById(R.id.tv_urlFrom);
		urlFromLayout = (RelativeLayout) findViewById(R.id.rl_urlFrom);
		urlFromLayout.setOnClickListener(this);

		betterReadLayout = (RelativeLayout) findViewById(R.id.rl_betterRead);
		betterReadLayout.setOnClickListener(this);

		saveAllLayout = (RelativeLayout) findViewById(R.id.rl_saveAll);
		saveAllLayout.setOnClickListener(this);

		toChapterLayout = (RelativeLayout) findViewById(R.id.rl_toChapter);
		toChapterLayout.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// With an empty url nothing loads and the source label stays blank; the same url later
		// backs the open-in-browser action.
		if(!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
			urlFromText.setText(url);
		}
		webView.setWebViewClient(new OverrideUrlClient());
	}

	private void loadContent() {
		// A progress of 1 or less counts as not yet loaded, so the waiting dialog is shown and
		// BookLoadThread starts. For example, progress 0 or 1 starts loading and 2 skips it.
		if(WebBookManager.INSTANCE.getProgress(siteId, bookId) <= 1) {
			showWaiting(R.string.hint_loading, true);
			new BookLoadThread(this).start();
		}
		// The handler must exist before getCachedBookName is called, because that call receives
		// it. The name returned now is shown at once.
		resultHandler = new UpdateHandler();
		chapterName = BookCacheHelper.getCachedBookName(siteId, bookId, resultHandler);
		// When payEnabledFlag is set, the name goes through configHolder.convert before display; a
		// name arriving later in UpdateHandler is shown without conversion.
		nameLabel.setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(chapterName):chapterName);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.common_back: {
				// Every button is gated by checkState with the view's hashCode and 1000; when it
				// returns false the click is ignored.
				if(!AppHelper.checkState(v.hashCode(), 1000)) {
					return;
				}
				if(!initialSiteId.equalsIgnoreCase(siteId) && resultIntent != null) {
					this.setResult(Activity.RESULT_OK, resultIntent);
				}
				finish();
			}
			break;
			case R.id.rl_urlFrom: {
				if(!AppHelper.checkState(v.hashCode(), 1000)) {
					return;
				}
				if(TextUtils.isEmpty(url))
					return;

				Intent intent = new Intent();
				// Passes the page URL to the system as a VIEW intent, so another app opens it
				// outside this WebView.
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}
			break;
			case R.id.rl_betterRead: {
				if(!AppHelper.checkState(v.hashCode(), 1000)) {
					return;
				}
				// When this screen was opened from the text reader, better-read goes back to it by
				// finishing; otherwise ChapterOpenTask opens the chapter.
				if(fromTextView) {
					if(!initialSiteId.equalsIgnoreCase(siteId) && resultIntent != null) {
						this.setResult(Activity.RESULT_OK, resultIntent);
					}
					this.finish();
				}
				else {

					startBetterRead(this, siteId, bookId, chapterId, chapterIndex);
				}

			}
			break;
			case R.id.rl_saveAll: {
				if(!AppHelper.checkState(v.hashCode(), 1000)) {
					return;
				}
				int progress = WebBookManager.INSTANCE.getProgress(siteId, bookId);
				// Progress 0 starts a full download. 100 or more shows the all-saved toast. Any
				// value in between, for example 40, is shown in the saving toast.
				if(progress == 0) {
					WebBookManager.INSTANCE.startDownloadAll(siteId, bookId, null);
				}
				else {
					if(progress >= 100) {
						ToastUtil.show(R.string.webbook_all_saved);
					}
					else {
						ToastUtil.show(getString(R.string.webbook_all_saving, progress));
					}
				}
			}
			break;
			case R.id.rl_toChapter: {
				if(!AppHelper.checkState(v.hashCode(), 1000)) {
					return;
				}
				openChapterList();
			}
			break;
			case R.id.rl_change_from: {
				if(!AppHelper.checkState(v.hashCode(), 1000)) {
					return;
				}
				switchSource();
			}
			break;
			case R.id.view_fresh: {
				if(!AppHelper.checkState(v.hashCode(), 1000)) {
					return;
				}
				webView.reload();
			}
			default:
				break;
		}
	}

	private void switchSource() {
		showWaiting(R.string.hint_loading, true);
		// The waiting dialog is shown first, then SourceChangeTask runs with this activity.
		new SourceChangeTask(this).execute();
	}

	private void openChapterList() {
		try {
			Intent intent = new Intent(this, WebBookChapterActivity.class);

			Bundle bundle = new Bundle();
			// The chapter list reads lowercase keys (siteid, bookid, bookname), unlike the keys
			// this activity reads. Request code 1238 is the one onActivityResult matches.
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("siteid", siteId);
			bundle.putString("bookid", bookId);
			bundle.putString("bookname", chapterName);
			bundle.putString("from", "TextViewer");
			intent.putExtras(bundle);

			intent.putExtra("chapterIndex", chapterIndex);
			intent.putExtra("filepath", chapterPath);
			intent.putExtra("chapterIndex", chapterIndex);
			startActivityForResult(intent, 1238);

		}
		catch(Exception ex) {
			// If starting the chapter list fails, the error is logged and the click has no effect.
			Logger.e(ex);
		}
	}

	private class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 1 is handled: its payload replaces the shared chapterName and the
			// title. Other codes are ignored.
			if(msg.what == 1) {
				chapterName = (String) msg.obj;
				if(nameLabel != null) {
					nameLabel.setText(chapterName);
				}
			}
		}
	}

	public void startBetterRead(Activity activity, String siteid, String bookid, long chapterid, int chapterindex) {
		// Hands both this activity and the given activity to ChapterOpenTask, together with the
		// book, site and chapter ids.
		new ChapterOpenTask(this, bookid, siteid, chapterid, activity).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the chapter list carries an Intent, which this screen launches and then
		// closes itself. Result code 100 only closes. Any other result keeps this screen open.
		if(requestCode == 1238) {
			if(resultCode == Activity.RESULT_OK) {
				startActivity(data);
				finish();
			}
			else if(resultCode == 100) {
				finish();
			}
		}
	}

	private class OverrideUrlClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
			// Returning true after loadUrl tells the WebView this load is already handled, so it
			// starts no navigation of its own.
			view.loadUrl(url);
			return true;
		}
	}
}
