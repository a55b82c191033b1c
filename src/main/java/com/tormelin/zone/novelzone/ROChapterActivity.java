/*
 * Shows a book's chapter catalog one page of 100 chapters at a time and opens the chapter the
 * reader taps. onCreate first reads the book and entry position from the intent. onBackPressedHook
 * then builds the downloader, and for online books also the download menu and chapter-buy
 * callbacks, before starting the first page load on a ChapterLoadThread guarded by a 30-second
 * timer. currentChapter holds the 1-based page number, chapters holds the rows of that page, and
 * isLoading shuts out page buttons, jumps and list taps while a load or open runs. When a chapter
 * file is found or fetched directly, loadResultHandler gets message 2, and message 1 when the
 * fetch fails or there is no network; results from the reader, order page and login screens return
 * through onActivityResult.
 */
package com.tormelin.zone.novelzone;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.tormelin.BaseActivity;
import com.tormelin.EventTracker;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.StringUtil;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.NumberParser;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.payment.PurchaseRecords;
import com.tormelin.zone.ResTypeParser;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.chapterbuy.ChapterAdvancer;
import com.tormelin.zone.chapterbuy.ChapterBuyHelper;
import com.tormelin.zone.chapterbuy.ChapterDownloadMenu;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.sessionmanage.UserSession;
import com.obletec.sdk.ObleTec;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;

/**
 * 章节查看器UI基础类
 */
public class ROChapterActivity extends ContentActivity {

	/**
	 * Dialog id for the exit confirmation that onBackClicked and handleExit show while
	 * ChapterBuyHelper reports a download running; onCreateDialog builds it.
	 */
	private static final int DIALOG_EXIT_TEXTVIEWER = 4400;

	/**
	 * Request code for the login screen. If the user is logged in afterwards, onActivityResult
	 * resumes the current chapter-buy advancer on a thread; otherwise it stops that advancer's
	 * download.
	 */
	public static final int REQUEST_SESSION_LOGIN_INIT = 4500;

	/**
	 * Message codes for progressHandler; updateProgress posts MSG_PROGRESS_UPDATE.
	 */
	static final int MSG_PROGRESS_UPDATE = 4300;

	static final int MSG_PROGRESS_HIDE = 4301;

	static final int MSG_PROGRESS_SHOW = 4302;

	static final int MSG_PROGRESS_RESET = 4303;

	static final int MSG_PROGRESS_CANCEL = 4304;

	String bookId;

	String bookName;

	String siteId;

	String chapterId;

	/**
	 * Rows of the page now shown. openChapterAt checks taps against its length, while
	 * handleChapterClick indexes it directly.
	 */
	Chapter[] chapters;

	/**
	 * Page the activity was entered on; reopenStartChapter and handleExit return to it.
	 */
	int startChapter;

	/**
	 * Row within the start page, copied from startOffset in initFromIntent; reopenStartChapter
	 * opens this row.
	 */
	int pendingTagIndex;

	String pendingTag;

	/**
	 * 1-based catalog page, each holding 100 chapters; a chapter index of 250 from the intent
	 * gives page 3.
	 */
	int currentChapter;

	/**
	 * Number of the last page. On it the next button becomes a refresh, and onPageJumped and
	 * jumpToChapter clamp to it.
	 */
	int chapterCount;

	int chapterIndexBuffer;

	ChapterDownloadMenu chapterLoader;

	boolean awaitingTap;

	private int retryAttempts;

	int scrollState;

	int listOffset;

	String chapterUrl;

	/** 用于购买章节。 */
	private PaymentHandler purchaseTask;

	/**
	 * Purchased ids, reloaded by every getPurchasedChapters call; a failed reload keeps the
	 * previous set, which may still be null.
	 */
	private Set<String> purchasedChapterIds;

	/**
	 * Row count of the current page; the reader's next-chapter result moves to the next page once
	 * listPosition reaches chapterListSize - 1.
	 */
	int chapterListSize;

	/** the download option last picked in the chapter download menu */
	int visibleCount;

	/**
	 * Row of the chapter last opened through handleChapterClick; reader results step it by one,
	 * and request 11 reopens it.
	 */
	int listPosition;

	/**
	 * Timeout timer for page loads; startChapterLoad schedules a LoadTimeoutTask on a new Timer
	 * for every load.
	 */
	Timer loadTimer;

	private Timer waitTimer;

	NovelChapterLoader downloader;

	ChapterListAdapter listAdapter;

	String chaptersUrl;

	protected String cacheFilePath;

	/**
	 * Saved page rows; when returning to the reader, handleExit puts them back into chapters and
	 * resets currentChapter to startChapter.
	 */
	Chapter[] chapterCache = null;

	int lastKeyIndex = -1;

	String pendingKeyA = new String();

	String pendingKeyB = new String();

	/**
	 * While this exceeds chapterCount, onPrePageClick wraps to it and flushCache backs up the
	 * catalog with pendingKeyA and pendingKeyB, then resets it to -1.
	 */
	int cacheDirtyIndex = -1;

	private final int maxParallelLoads = 10;

	private final int retryLimit = 2;

	private final int prefetchCount = 3;

	private final int prefetchDistance = 4;

	private ArrayList<Integer> pendingPositions = new ArrayList<>();

	int startOffset;

	boolean loadFailed = false;

	boolean isLoading = false;

	boolean initialized = false;

	/**
	 * When true, the next getPurchasedChapters call asks PurchaseRecords for a forced reload once
	 * and clears the flag.
	 */
	boolean forceReload = false;

	boolean exitRequested = false;

	boolean hasError = false;

	Book book = null;

	boolean movedToPrevious = false;

	boolean movedToNext = false;

	boolean clickHandled = false;

	/**
	 * Integer.MIN_VALUE marks that no numeric ndaction_chapter_index extra was given.
	 */
	int ndactionChapterIndex = Integer.MIN_VALUE;

	/**
	 * 保存进入阅读器起始章节位置
	 */
	int lastChapter = -1;

	boolean listItemClicked = false;

	Handler uiHandler = new ChapterUiHandler(this);

	private Handler networkHandler = new NetworkHandler(this);

	/**
	 * Receives message 1 from handleBackKey when the back key cancels a wait.
	 */
	Handler waitHandler = new ChapterLoadHandler(this);

	/**
	 * Receives the chapter-open outcome: 2 once cacheFilePath names a ready file, 1 when a fetch
	 * fails or there is no network.
	 */
	Handler loadResultHandler = new ChapterOpenHandler(this);

	/**
	 * Callback handed to the content SDK's getChapterInfo for free chapters of books where
	 * AppHelper.matchesAwValue holds.
	 */
	private Handler chapterInfoCallback = new ChapterContentHandler(this);

	// 重试
	private ChapterDownloadMenu.MenuActionListener refreshListener = new ChapterActionListener(this);

	/**
	 * Chapter-buy callbacks. onBackPressedHook registers B while a buy task is pending or paying
	 * and A when auto buy is on; onDestroy clears the registration.
	 */
	ChapterAdvancer.Callback downloadListenerA = new ChapterLoadCallback(this);

	ChapterAdvancer.Callback downloadListenerB = new SilentLoadCallback(this);

	private ChapterDownloadMenu.MenuItemListener errorListener = new ChapterErrorListener(this);

	private ChapterDownloadMenu.MenuDismissCallback cancelListener = new ChapterStartThread(this);

	/**
	 * Receives MSG_PROGRESS_UPDATE from updateProgress.
	 */
	Handler progressHandler = new ChapterProgressHandler(this);

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.ro_chapter;
	}

	/**
	 * If the base layout fails to inflate or memory runs out, the activity finishes at once
	 * without reading the intent. Otherwise initFromIntent must run first, because
	 * onBackPressedHook builds the menu from bookId and bookName and loads page currentChapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (InflateException e) {
			e.printStackTrace();
			System.gc();
			finish();
			return;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			finish();
			return;
		}
		this.initFromIntent();
		this.onBackPressedHook();
	}

	/** {@inheritDoc} */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/** {@inheritDoc} */
	@Override
	protected void initContentViews() {
		super.initContentViews();
	}

	/** {@inheritDoc} */
	@Override
	protected void onBackPressedHook() {
		// Setup run once from onCreate. It builds the downloader, and for online books the chapter
		// menu and buy callbacks, then starts loading the entry page; initialized is set only
		// after that load has started.
		super.onBackPressedHook();
		// 初始化下载工具
		this.downloader = new NovelChapterLoader();
		// The full-price flag comes from the intent extra and defaults to 0 when absent.
		this.downloader.setFullPriceFlag(getIntent().getIntExtra("isButtonGouMai", 0));

		/* 只对线上书籍使用按章购买 */
		final String primevalUrl = this.getIntent().getStringExtra("key_primeval_url");
		// A null or empty url, or one without a readonline or listenonline action, leaves
		// chapterLoader null and registers no buy callback, so later code checks chapterLoader for
		// null.
		boolean isOnline = !TextUtils.isEmpty(primevalUrl)
				&& ((primevalUrl.contains("ndaction:readonline") || primevalUrl.contains("ndaction:listenonline")));
		if (isOnline) {
			final NdAction.Entity ndAction = NdAction.Entity.parse(primevalUrl);
			this.chapterUrl = null != ndAction ? ndAction.getUrl() : null;
			// When the url does not parse into an action, chapterUrl stays null and the resource
			// type falls back to 5.
			final int type = null != ndAction ? StringUtil.findBook(ndAction.getBookId()).getResType() : 5;
			// 初始化章节菜单
			this.chapterLoader = new ChapterDownloadMenu(this, this.bookId, type, this.bookName, this.downloader,
					new NetRequestHandler());
			// When AppHelper.matchesAwValue holds, the menu object exists but gets no listeners
			// and init is not called.
			if (!AppHelper.matchesAwValue(this.bookId, this.siteId)) {
				this.chapterLoader.setActionListener(this.refreshListener);
				this.chapterLoader.setItemListener(this.errorListener);
				this.chapterLoader.setDismissListener(this.cancelListener);
				this.chapterLoader.init();
			}
			// 接入按章购买下载监听
			if (ChapterBuyHelper.hasPendingTask() || ChapterBuyHelper.isPaying()) {
				ChapterBuyHelper.registerCallback(this.downloadListenerB);
			} else if (ChapterBuyHelper.isAutoBuyEnabled()) {
				ChapterBuyHelper.registerCallback(this.downloadListenerA);
			}
		}

		this.forceReload = false;

		/* 开始加载章节目录 */
		this.loadChapter(this.bookId, this.siteId, this.currentChapter, 100, null);
		this.initialized = true;
	}

	/** {@inheritDoc} */
	@Override
	protected boolean handleBackKey() {
		// While the waiting view shows, the back key first drops the downloader's task, turns off
		// duplicate skipping and tells waitHandler to end the wait, then exits as usual; returning
		// true consumes the key.
		if (super.isWaiting()) {
			if (null != this.downloader) {
				DownloadUtils.clearDownloadTask(this.downloader.getProgress());
			}
			// 取消等待
			if (null != this.chapterLoader) {
				this.chapterLoader.setSkipDuplicate(false);
			}
			if (null != this.waitHandler) {
				this.waitHandler.sendEmptyMessage(1);
			}
		}
		this.handleExit();
		return true;
	}

	/** {@inheritDoc} */
	@Override
	protected void onBackClicked() {
		// Does the same catalog backup as flushCache before leaving. Coming from the reader ends
		// with RESULT_CANCELED; otherwise a running chapter-buy download asks for confirmation
		// first.
		super.onBackClicked();
		// 更新本地目录
		if (this.chapterCount < this.cacheDirtyIndex) {
			NovelChapterLoader.backupCatalogFile(this.pendingKeyA, this.pendingKeyB);
			this.cacheDirtyIndex = -1;
			this.lastKeyIndex = -1;
			this.pendingKeyA = null;
			this.pendingKeyB = null;
		}
		// 处理返回按钮
		if ("TextViewer".equals(super.getIntent().getStringExtra("from"))) {
			// 从阅读器中过来的，直接退回阅读器
			super.setResult(RESULT_CANCELED);
			this.finish();
		} else if (ChapterBuyHelper.isDownloading()) {
			this.showDialog(ROChapterActivity.DIALOG_EXIT_TEXTVIEWER);
		} else {
			this.finish();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onPrePageClick(View v) {
		super.onPrePageClick(v);
		// Ignored while a load runs. The page before page 1 is the last page: with chapterCount 12
		// and cacheDirtyIndex -1, page 1 goes to 12, and with cacheDirtyIndex 15 it goes to 15.
		if (this.isLoading) {
			return;
		}
		// 上一页，第一页时转到最后一页
		this.currentChapter = this.currentChapter <= 1 ? (this.chapterCount < this.cacheDirtyIndex ? this.cacheDirtyIndex
				: this.chapterCount)
				: (this.currentChapter - 1);
		this.loadChapter(this.bookId, this.siteId, this.currentChapter, 100, null);
	}

	/** {@inheritDoc} */
	@Override
	protected void onNextPageClick(View v) {
		super.onNextPageClick(v);
		// Ignored while loading. On the last page the button reads refresh, so it logs the refresh
		// event and hands over to the retry listener instead of loading.
		if (this.isLoading) {
			return;
		}
		// 最后一页
		if (this.currentChapter >= this.chapterCount) {
			// 发送目录页刷新事件
			EventTracker.trackEventWithLabel(this, "40004", "\u76ee\u5f55_\u5237\u65b0");
			if (null != this.refreshListener) {
				this.refreshListener.onPaymentRequested();
			}
			return;
		}
		// 点击下一页跳转
		this.currentChapter++;
		// currentChapter moves before the load finishes.
		this.loadChapter(this.bookId, this.siteId, this.currentChapter, 100, null);
	}

	/** {@inheritDoc} */
	@Override
	protected void onPageJumped(String number) {
		super.onPageJumped(number);
		// An empty string does nothing. A non-number jumps to the last page, and any value is
		// clamped into 1..chapterCount: with 12 pages, "abc" and "40" give 12 and "0" gives 1.
		final int chapterCount = this.chapterCount;
		if (!number.equals("")) {
			int chapterNumber = this.currentChapter;
			try {
				chapterNumber = Integer.parseInt(number);
			} catch (NumberFormatException error) {
				chapterNumber = chapterCount;
				Logger.debug(error);
			}
			if (chapterNumber <= 0) {
				chapterNumber = 1;
			} else if (chapterNumber > chapterCount) {
				chapterNumber = chapterCount;
			}
			// jumpToChapter still skips the load if this is already the current page or a load is
			// running.
			this.jumpToChapter(chapterNumber, null);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onContentItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is highlighted before the open, so it shows as selected even if openChapterAt
		// then ignores the tap.
		super.onContentItemClick(parent, view, position, id);
		this.listAdapter.setSelected(position);
		this.listAdapter.notifyDataSetChanged();
		this.listItemClicked = false;
		this.openChapterAt(position);
	}

	private boolean isReadUserDoFrom() {
		// True only when the intent's from extra is readuserdo.
		return this.getIntent() != null ? "readuserdo".equals(this.getIntent().getStringExtra("from")) : false;
	}

	private void clearRightTabSelection() {
		// Caches the book named by the primeval url's action asynchronously, but only when both
		// the parsed action and the looked-up book carry a non-empty book id.
		Intent intent = super.getIntent();
		if (intent != null) {
			String primevalUrl = intent.getStringExtra("key_primeval_url");
			NdAction.Entity action = NdAction.Entity.parse(primevalUrl);
			if (action != null && !TextUtils.isEmpty(action.getBookId())) {
				Book book = StringUtil.findBook(action.getBookId());
				if (book != null && !TextUtils.isEmpty(book.getBookId())) {
					BookCacheHelper.cacheBookAsync(false, book.getBookName(), book.getBookId(), book.getResType(),
							primevalUrl);
				}
			}
		}
	}

	void openChapterAt(int pos) {
		// Runs before the index check, so the book is cached even when the tap is then ignored.
		if (this.isReadUserDoFrom()) {
			this.clearRightTabSelection();
		}

		// 索引有效性判断
		if (pos < 0 || this.isLoading || this.chapters == null || pos >= this.chapters.length) {
			// A negative or too-large position, a running load or a page not yet loaded ends the
			// tap here.
			return;
		}

		// For books matching AppHelper.matchesAwValue, every chapter opens through
		// handleChapterClick; for other books only charged chapters do, on this thread.
		if (AppHelper.matchesAwValue(this.bookId, this.siteId)) {
			this.handleChapterClick(pos);
		} else {
			// 判断章节是否免费
			final Chapter chapter = this.chapters[pos];
			if (chapter.isCharged()) {
				this.handleChapterClick(pos);
			} else {
				// A free chapter is handed to a background thread rather than opened here on the
				// UI thread.
				new ChapterPrefetchThread(this, pos).start();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onContentItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		super.onContentItemLongClick(parent, view, position, id);
	}

	/** {@inheritDoc} */
	@Override
	protected void onScrollStateChange(AbsListView view, int scrollState) {
		super.onScrollStateChange(view, scrollState);
		// Purchase marks are refreshed only when scrolling stops, not on every scroll step.
		this.scrollState = scrollState;
		if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			this.refreshViews(LoadFlags.FLAG_REFRESH_VIEWS);
		}
	}

	@Override
	protected void onContentResume() {
		super.onContentResume();
		// Each resume starts a PurchasedReloadRunnable on a new thread, off the UI thread.
		new Thread(new PurchasedReloadRunnable(this)).start();
	}

	/** {@inheritDoc} */
	@Override
	protected void onTabSelecting(int position) {
		super.onTabSelecting(position);
		// Tab 0 closes the download menu's dialog; any other tab sets the menu's auto buy from
		// awaitingTap.
		if (this.chapterLoader != null) {
			if (position == 0) {
				this.chapterLoader.dismissDialog();
			} else {
				this.chapterLoader.setAutoBuy(this.awaitingTap);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	protected Bundle getBookmarkArgs() {
		// The type is always 1; chapterIndex is -1 when the intent lacks it.
		final Bundle args = new Bundle();
		args.putInt("type", 1);
		args.putString("bookName", this.getIntent().getStringExtra("filepath"));
		args.putString("bookID", this.getIntent().getStringExtra("markBookId"));
		args.putString("url", this.getIntent().getStringExtra("key_primeval_url"));
		args.putInt("chapterIndex", this.getIntent().getIntExtra("chapterIndex", -1));
		args.putString("chapterName", this.getIntent().getStringExtra("chapterName"));
		return args;
	}

	/** {@inheritDoc} */
	@Override
	protected Bundle getNoteArgs() {
		final Bundle args = new Bundle();
		final String bookName = this.getIntent().getStringExtra("filepath");
		final String markBookId = this.getIntent().getStringExtra("markBookId");
		final String url = this.getIntent().getStringExtra("key_primeval_url");

		final int chapterIndex = this.getIntent().getIntExtra("chapterIndex", -1);
		final String chapterName = this.getIntent().getStringExtra("chapterName");

		// With neither a file path nor a url, the note has type 0 and is keyed by the booknoteids
		// extra; otherwise type 1 carries the same fields as getBookmarkArgs.
		if (TextUtils.isEmpty(bookName) && TextUtils.isEmpty(url)) {
			args.putInt("type", 0);
			args.putString("bookName", this.getIntent().getStringExtra("booknoteids"));
		} else {
			args.putInt("type", 1);
			args.putString("bookName", bookName);
			args.putString("bookID", markBookId);
			args.putString("url", url);
			args.putInt("chapterIndex", chapterIndex);
			args.putString("chapterName", chapterName);
		}
		return args;
	}

	/**
	 * The download menu's dialog is dismissed first so it does not stay open after the activity
	 * has finished.
	 */
	@Override
	public void finish() {
		if (null != this.chapterLoader) {
			this.chapterLoader.dismissDialog();
		}
		super.finish();
	}

	/**
	 * Clears the chapter-buy callback so ChapterBuyHelper no longer calls into this activity; the
	 * cast gives the null the Callback type.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChapterBuyHelper.registerCallback((ChapterAdvancer.Callback) null);
	}

	/** {@inheritDoc} */
	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		// Only the exit-confirm dialog is built here; all other ids go to the base class.
		switch (id) {
		// 在线阅读时 退出跳回阅读器
		case DIALOG_EXIT_TEXTVIEWER:
			dialog = new DialogBuilder.Builder(this).setTitle(R.string.hite_humoral)
					.setMessage(R.string.hint_exit_textviewer)
					.setPositiveButton(R.string.common_btn_confirm, new ConfirmExitListener(this))
					.setNegativeButton(R.string.cancel, new CancelExitListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private void initFromIntent() {
		// 初始化查看器属性
		this.book = this.getIntent().getParcelableExtra("book");

		if (null == this.book) {
			this.bookId = this.getIntent().getStringExtra("bookid");
			this.bookName = this.getIntent().getStringExtra("bookname");
			this.siteId = this.getIntent().getStringExtra("siteid");
			this.chaptersUrl = this.getIntent().getStringExtra("chaptersurl");

			this.book = new Book();
			this.book.setBookId(this.bookId);
			this.book.setBookName(this.bookName);
			this.book.setSiteId(this.siteId);
			this.book.setChaptersUrl(this.chaptersUrl);
			this.book.setBookType(0);
		} else {
			this.bookId = this.book.getBookId();
			this.bookName = this.book.getBookName();
			this.siteId = this.book.getSiteId();
			this.chaptersUrl = this.book.getChaptersUrl();
		}

		// From here on siteId is never null.
		if (this.siteId == null) {
			this.siteId = "";
		}

		// 设定起始位置
		int startIndex = this.getIntent().getIntExtra("chapterIndex", 0);

		final String strNdActionChapterID = getIntent().getStringExtra("ndaction_chapter_index");

		if (NumberParser.isNumeric(strNdActionChapterID)) {
			this.ndactionChapterIndex = Integer.valueOf(strNdActionChapterID);
			if (this.ndactionChapterIndex != Integer.MIN_VALUE) {
				startIndex = this.ndactionChapterIndex;
			}
		}

		// 每页100章
		this.currentChapter = startIndex / 100 + 1;

		// Index 250 gives page 250 / 100 + 1 = 3 and row 250 % 100 = 50; index 0 gives page 1, row
		// 0. lastChapter and startChapter both record the entry page.
		this.startOffset = startIndex % 100;

		this.pendingTagIndex = this.startOffset;

		this.lastChapter = this.currentChapter;

		this.startChapter = this.currentChapter;

		// Restores any catalog backup kept under the book name before the first page loads.
		NovelChapterLoader.restoreCatalogBackup(this.bookName);
	}

	private void handleExit() {
		// Returning to the reader restores the saved rows and the entry page, flushes the catalog
		// backup and finishes with RESULT_CANCELED. A running chapter-buy download asks first and
		// skips the flush; otherwise exitRequested is set before finishing.
		if ("TextViewer".equals(this.getIntent().getStringExtra("from"))) {
			if (null != this.chapterCache) {
				this.chapters = this.chapterCache;
				this.currentChapter = this.startChapter;
			}
			this.flushCache();
			// 从阅读器中过来的，直接退回阅读器
			super.setResult(RESULT_CANCELED);
			this.finish();
			return;
		}
		if (ChapterBuyHelper.isDownloading()) {
			this.showDialog(DIALOG_EXIT_TEXTVIEWER);
			return;
		}
		this.exitRequested = true;
		this.flushCache();
		this.finish();
	}

	final void flushCache() {
		// Backs up only while cacheDirtyIndex exceeds chapterCount, and the reset to -1 makes a
		// second call do nothing; with the initial -1 and a page count of 0 or more, nothing
		// happens.
		if (this.chapterCount < this.cacheDirtyIndex) {

			Logger.debug("onKeyDown ****** " + this.pendingKeyA + " ****** " + this.pendingKeyB);

			NovelChapterLoader.backupCatalogFile(this.pendingKeyA, this.pendingKeyB);
			this.cacheDirtyIndex = -1;
			this.lastKeyIndex = -1;
			this.pendingKeyA = null;
			this.pendingKeyB = null;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 0 refreshes the list; 3 is the reader's previous (1) or next (2) chapter
		// result; 4 is the content SDK order page; 11 reopens the last chapter after a cancel; the
		// rest are login results.
		switch (requestCode) {
		case 0:
			this.refreshViews(LoadFlags.FLAG_REFRESH_VIEWS);
			break;
		case 3:
			if (resultCode == 1) {
				// 上一章
				if (this.listPosition > 0) {
					this.listPosition--;
					this.handleChapterClick(this.listPosition);
					break;
				}
				// At the first row of a page, the previous page is loaded with movedToPrevious
				// set; at row 0 of page 1 the reader is told it is already on the first chapter.
				if (this.currentChapter > 1) {
					this.currentChapter--;
					this.movedToPrevious = true;
					this.loadChapter(this.bookId, this.siteId, this.currentChapter, 100, null);
					break;
				}
				ToastUtil.show(R.string.first_chapter);
				break;
			}
			if (resultCode == 2) {
				// 下一章
				if (this.listPosition < this.chapterListSize - 1) {
					this.listPosition++;
					this.handleChapterClick(this.listPosition);
					break;
				}
				// With chapterListSize 100 and listPosition 99, the next page is loaded with
				// movedToNext set; on the last page the last-chapter toast is shown.
				if (this.currentChapter < this.chapterCount) {
					this.currentChapter++;
					this.movedToNext = true;
					this.loadChapter(this.bookId, this.siteId, this.currentChapter, 100, null);
					break;
				}
				ToastUtil.show(R.string.last_chapter);
			}
			break;
		case 4:
			// RESULT_OK sends message 2, the same as when a file is found on disk.
			if (null != this.loadResultHandler && resultCode == RESULT_OK) {
				this.loadResultHandler.sendEmptyMessage(2);
			} else {
				// the content SDK's order page left without the chapter: the list takes taps again
				this.isLoading = false;
				this.hideWaiting();
			}
			break;
		case 11:
			// On a cancel the purchase marks are refreshed and, if a row was opened before, that
			// chapter is opened again.
			if (resultCode == RESULT_CANCELED) {
				this.refreshViews(LoadFlags.FLAG_REFRESH_VIEWS);
				if (this.listPosition > -1) {
					this.handleChapterClick(this.listPosition);
				}
			}
			break;
		case REQUEST_SESSION_LOGIN_INIT: {
			// A logged-in user continues the current advancer on a new thread; otherwise the
			// advancer's download stops, and a TROChapterActivity also finishes.
			final ChapterAdvancer advancer = ChapterBuyHelper.getCurrentAdvancer();
			if (UserSession.isLoggedIn()) {
				new Thread(new SessionLoginRunnable(this, advancer)).start();
				break;
			}
			if (null != advancer) {
				advancer.stopDownload(false);
				if (this instanceof TROChapterActivity) {
					this.finish();
				}
			}
			break;
		}
		// The purchase waits at its login step (PaymentHandler.REQUEST_LOGIN): a logged-in user goes on
		// with it, otherwise it ends saying the reader must log in first.
		case 7040:
			this.refreshViews(LoadFlags.FLAG_RELOAD_CHAPTER);
			this.hideWaiting();
			if (null != this.purchaseTask) {
				if (UserSession.isLoggedIn()) {
					this.purchaseTask.nextStep();
				} else {
					this.purchaseTask.sendStep(PaymentHandler.MSG_FAIL);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning true lets the options menu be shown.
		return true;
	}

	private void loadChapter(String bookId, String siteId, int chapterIndex, int startPosition, ChapterTarget target) {
		// A plain page load, with duplicate skipping off.
		this.startChapterLoad(bookId, siteId, chapterIndex, startPosition, false, target);
	}

	final void startChapterLoad(String bookId, String siteId, int chapterIndex, int startPosition,
			boolean setSkipDuplecate, ChapterTarget target) {
		// Each load resets the failure flag, marks loading, drops queued positions and arms a
		// 30-second LoadTimeoutTask on a new Timer before ChapterLoadThread starts. isLoading
		// keeps page buttons, jumps and taps out until it is cleared.
		this.loadFailed = false;
		this.isLoading = true;
		if (null != this.pendingPositions)
			this.pendingPositions.clear();
		// 30秒加载超时
		this.loadTimer = new Timer();
		this.loadTimer.schedule(new LoadTimeoutTask(this), 30 * 1000L);
		new ChapterLoadThread(this, bookId, siteId, chapterIndex, startPosition, setSkipDuplecate, target).start();
	}

	final boolean isLoggedIn() {
		return null != UserSession.getCurrentUser();
	}

	/**
	 * 用于获取购买记录。
	 * 
	 * @return 已购买章节集合
	 */
	final Set<String> getPurchasedChapters() {
		// forceReload is consumed here, so only the first call after it is set forces a reload.
		try {
			final boolean flag;
			if (this.forceReload) {
				flag = true;
				this.forceReload = false;
			} else {
				flag = false;
			}
			this.purchasedChapterIds = PurchaseRecords.loadBoughtIds(null, this.bookId,
					ResTypeParser.parseResType(getIntent().getStringExtra("key_primeval_url")), flag);
		} catch (Exception error) {
			// On failure the previously held set is returned unchanged.
			Logger.e(error);
		}

		return this.purchasedChapterIds;
	}

	public boolean isPurchased(Chapter chapter) {
		final Set<String> purchasedChapters = this.getPurchasedChapters();
		// A chapter counts as bought if either its chapter id or its resource id is in the set; a
		// null chapter or a null set gives false. Every call reloads the records.
		boolean purchased = null != chapter && null != purchasedChapters
				&& (purchasedChapters.contains(chapter.getChapterId()) || purchasedChapters
						.contains(chapter.getResourceId()));

		return purchased;
	}

	public void jumpToChapter(int chapter, ChapterTarget target) {
		// Clamps to 1..chapterCount (0 becomes 1, and 20 with 12 pages becomes 12), then loads
		// only if the page changes and no load is running.
		if (chapter <= 0) {
			chapter = 1;
		} else if (chapter > this.chapterCount) {
			chapter = this.chapterCount;
		}
		if (chapter != this.currentChapter && !this.isLoading) {
			this.loadChapter(this.bookId, this.siteId, chapter, 100, target);
		}
	}

	/** 更新界面底部的翻页按钮。 */
	final void updateNavButtons() {
		// With one page the footer is hidden. On page 1 the previous button shows the last-page
		// jump, and on the last page the next button reads refresh, matching onPrePageClick and
		// onNextPageClick.
		if (this.chapterCount > 1) {
			if (null != this.layoutFloor) {
				this.layoutFloor.setVisibility(View.VISIBLE);
			}
			if (null != this.btnPagePre) {
				this.btnPagePre.setText(this.currentChapter <= 1 ? R.string.contents_last_page : R.string.prev_page);
			}
			if (null != this.btnPageNext) {
				this.btnPageNext.setText(this.currentChapter >= this.chapterCount ? R.string.refresh : R.string.next_page);
			}
		} else {
			if (null != this.layoutFloor) {
				this.layoutFloor.setVisibility(View.GONE);
			}
		}
	}

	final void handleChapterClick(int chapterIndex) {
		// Callers check the index. This marks loading, clears clickHandled and records the row
		// before the open, and does nothing more if no page is loaded.
		Logger.debug("handleClickEvent ..............");
		this.isLoading = true;
		this.clickHandled = false;
		if (null != this.chapters) {
			final Chapter chapter = this.chapters[chapterIndex];
			this.listPosition = chapterIndex;
			this.downloadChapter(chapterIndex, chapter);
		}
	}

	private void downloadChapter(int chapterIndex, Chapter chapter) {
		final String resID = chapter.getChapterId();
		final String sourceUrl = "/download/"
				+ AppHelper.matchPattern(TextUtils.isEmpty(this.bookName) ? this.bookId : this.bookName);
		final String fileName;
		{
			final String temp = chapter.getFileName();
			fileName = !temp.endsWith(".gif") ? temp + chapter.getFileExtension() : temp;
		}
		final String localFile = sourceUrl + "/" + fileName;
		final boolean isCharged = chapter.isCharged();
		// For books matching AppHelper.matchesAwValue the chapter is looked for as .txt; an empty
		// file is deleted so the fetch below runs instead of opening it.
		if (AppHelper.matchesAwValue(this.bookId, this.siteId)) {
			// 已下载的章节直接打开
			final String localPath = localFile.replace(".zip", ".txt");
			this.cacheFilePath = FileStorage.resolvePath(localPath);
			if (FileStorage.exists(localPath)) {
				final File file = new File(this.cacheFilePath);
				if (file.length() < 1) {
					file.delete();
				}
				if (file.isFile()) {
					if (null != this.loadResultHandler) {
						this.loadResultHandler.sendEmptyMessage(2);
					}
					return;
				}
			}
			// The content id is the book id minus its last three characters, so 1234567 gives
			// 1234; ids of three characters or fewer give an empty id.
			String contentId = "";
			if (!TextUtils.isEmpty(this.bookId) && this.bookId.length() > 3) {
				contentId = this.bookId.substring(0, this.bookId.length() - 3);
			}
			this.showWaiting(0);
			this.chapterId = resID;
			try {
				// Charged chapters go to the order page as request 4, along with the download
				// path; free ones ask the content SDK, which answers through chapterInfoCallback.
				if (isCharged) {
					final Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
					final Bundle bundle = new Bundle();
					bundle.putString("content_Id", contentId);
					bundle.putBoolean("is_cm_order", true);
					bundle.putString("flag", "subscribe_chapter");
					bundle.putString("chapter_Id", this.chapterId);
					bundle.putString("chapter_down_path", this.cacheFilePath);
					intent.putExtras(bundle);
					this.startActivityForResult(intent, 4);
				} else {
					ObleTec.getInstance().getChapterInfo(contentId, this.chapterId, "", "", "", this.chapterInfoCallback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (isCharged) {
				// 判断是否已经下载
				final String downloadedFileName = ChapterManager.findExistingFile(localFile);
				if (null == downloadedFileName) {
					// 检查当前是否支持下载服务
					if (DownloadHelper.isNetworkAvailable()) {
						this.showWaiting(0);
						PaymentEntity entity = this.downloader.buildPaymentEntity(chapter, localFile,
								ResTypeParser.parseResType(getIntent().getStringExtra("key_primeval_url")),
								this.isPurchased(chapter));
						// 直接启动下载
						this.purchaseTask = new BuyChapterTask(this, this, entity, resID, chapter);
						this.purchaseTask.setSourceUrl(sourceUrl);
						this.purchaseTask.setPayParams(this.chapterLoader);
						// ChapterBuyArgs receives the page number as chapterIndex and the row as
						// startPosition.
						this.purchaseTask.setChapterListener(new ChapterBuyArgs(this.currentChapter, chapterIndex, true));
						this.purchaseTask.start();
					} else {
						this.showWaiting(0);
						if (null != this.loadResultHandler) {
							this.loadResultHandler.sendEmptyMessage(1);
						}
					}
				} else {
					this.cacheFilePath = FileStorage.resolvePath(downloadedFileName);
					if (null != this.loadResultHandler) {
						this.loadResultHandler.sendEmptyMessage(2);
					}
				}
			} else {
				final String sufix = chapter.getUrl();
				final String url = this.downloader.getNormalBaseUrl() + sufix;
				// For .zip chapters, a .gif and then a .txt copy on disk are used if present; an
				// empty .txt is deleted.
				if (localFile.endsWith(".zip")) {
					String localPathGif = localFile.replace(".zip", ".gif");
					if (FileStorage.exists(localPathGif)) {
						this.cacheFilePath = FileStorage.resolvePath(localPathGif);
						if (null != this.loadResultHandler) {
							this.loadResultHandler.sendEmptyMessage(2);
						}
						return;
					}
					localPathGif = localPathGif.replace(".gif", ".txt");
					if (FileStorage.exists(localPathGif)) {
						this.cacheFilePath = FileStorage.resolvePath(localPathGif);
						if (null != this.loadResultHandler) {
							this.loadResultHandler.sendEmptyMessage(2);
						}
						return;
					}
					localPathGif = localFile.replace(".zip", ".txt");
					if (FileStorage.exists(localPathGif)) {
						this.cacheFilePath = FileStorage.resolvePath(localPathGif);
						final File file = new File(this.cacheFilePath);
						if (file.length() < 1) {
							file.delete();
						} else {
							if (null != this.loadResultHandler) {
								this.loadResultHandler.sendEmptyMessage(2);
							}
						}
						return;
					}
				} else {
					if (FileStorage.exists(localFile)) {
						this.cacheFilePath = FileStorage.resolvePath(localFile);
						if (null != this.loadResultHandler) {
							this.loadResultHandler.sendEmptyMessage(2);
						}
						return;
					}
				}
				// 下载章节
				this.showWaiting(0);
				Logger.debug(url);

				// The download runs on the calling thread. Result code 0 is treated as success,
				// after which the chapter file is extracted; a null or empty extracted path counts
				// as failure.
				final ResultMessage result = DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(url,
						FileStorage.getWritablePath(localFile, 20971520L), -1);
				if (null != result && result.getCode() == 0) {
					this.cacheFilePath = ChapterManager.extractChapterFile(localFile, chapter.getFileName());
					if (null == this.cacheFilePath || this.cacheFilePath.length() == 0) {
						if (null != this.loadResultHandler) {
							this.loadResultHandler.sendEmptyMessage(1);
						}
						return;
					}
					if (null != this.loadResultHandler) {
						this.loadResultHandler.sendEmptyMessage(2);
					}
				} else {
					if (null != this.loadResultHandler) {
						this.loadResultHandler.sendEmptyMessage(1);
					}
				}
			}
		}
	}

	public void initTopTabs() {
		// Marks loading and arms a 60-second WaitTimeoutTask; unlike startChapterLoad, it starts
		// no load.
		this.isLoading = true;
		this.loadFailed = false;
		this.waitTimer = new Timer();
		this.waitTimer.schedule(new WaitTimeoutTask(this), 60000L);
	}

	final void refreshViews(int flags) {

		// 刷新UI
		if (LoadFlags.hasFlag(flags, LoadFlags.FLAG_REFRESH_VIEWS)) {
			if (null != this.listAdapter) {
				this.listAdapter.setPurchased(this.getPurchasedChapters());
				this.listAdapter.notifyDataSetChanged();
			}
		}

		// 重新加载当前章节
		if (LoadFlags.hasFlag(flags, LoadFlags.FLAG_RELOAD_CHAPTER)) {
			new ChapterRefreshThread(this).start();
		}

	}

	final void addPurchased(String chapterKey) {
		// The key goes into the set returned by a fresh getPurchasedChapters call, so any pending
		// forceReload is used up here.
		getPurchasedChapters().add(chapterKey);
	}

	public void startDownloadTask(ChapterAdvancer advancer, int entryPoint) {
		try {
			// The advancer starts only if it may continue under the current auto-buy setting;
			// errors are logged, not thrown.
			if (null != advancer && advancer.canContinue(ChapterBuyHelper.isAutoBuyEnabled())) {
				advancer.start();
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/** Loads the current page again from the server, unless a load is running. */
	final void retryLoadCurrent() {
		if (!this.isLoading) {
			// Unlike loadChapter, this load has duplicate skipping on.
			this.startChapterLoad(this.bookId, this.siteId, this.currentChapter, 100, true, null);
		}
	}

	final void updateProgress() {
		if (null != this.progressHandler) {
			// Removing the queued update first keeps at most one update pending.
			this.progressHandler.removeMessages(MSG_PROGRESS_UPDATE);
			this.progressHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
		}
	}

	/** 回到进入时的起始章节 */
	final void reopenStartChapter() {
		// On the start page the saved row opens directly; otherwise the start page is loaded with
		// a target carrying that row and skipAutoJump set.
		if (this.currentChapter == this.startChapter) {
			this.openChapterAt(this.pendingTagIndex);
		} else {
			this.jumpToChapter(this.startChapter, new ChapterTarget(true, this.pendingTagIndex));
		}
	}

	final void finishOrRelease(boolean finish, boolean release) {
		// With finish set, all chapter-buy work is released; otherwise only the payment is
		// cancelled. The activity closes only when release is set and it is a TROChapterActivity.
		if (finish) {
			ChapterBuyHelper.releaseAll();
		} else {
			ChapterBuyHelper.cancelPayment(true, false);
		}
		if (release && this instanceof TROChapterActivity) {
			this.finish();
		}
	}

	/**
	 * Row to open once a page load completes, passed through loadChapter to ChapterLoadThread;
	 * reopenStartChapter sets skipAutoJump.
	 */
	public static class ChapterTarget {
		public boolean skipAutoJump;

		public int chapterIndex;

		public ChapterTarget(boolean skipAutoJump, int chapterIndex) {
			this.skipAutoJump = skipAutoJump;
			this.chapterIndex = chapterIndex;
		}
	}

	/** 章节购买参数 */
	public static class ChapterBuyArgs {
		/**
		 * downloadChapter puts the page number in chapterIndex and the row within that page in
		 * startPosition.
		 */
		public int chapterIndex;

		public int startPosition;

		public boolean autoPurchase;

		public ChapterBuyArgs(int chapterIndex, int startPosition, boolean autoPurchase) {
			this.chapterIndex = chapterIndex;
			this.startPosition = startPosition;
			this.autoPurchase = autoPurchase;
		}
	}

	/**
	 * Pairs a page-load target with a done flag.
	 */
	public static class PendingChapter {
		public ChapterTarget request;

		public boolean isDone;

		public PendingChapter(ChapterTarget request, boolean isDone) {
			this.request = request;
			this.isDone = isDone;
		}
	}

	/**
	 * Bit flags for refreshViews.
	 */
	public static class LoadFlags {
		public static final int FLAG_NONE = 0x00;

		public static final int FLAG_REFRESH_VIEWS = 0x02;

		public static final int FLAG_RELOAD_CHAPTER = 0x04;

		/**
		 * True only if every bit of flag is set, so FLAG_NONE always matches.
		 */
		public static boolean hasFlag(int flags, int flag) {
			return (flags & flag) == flag;
		}
	}

	/**
	 * Posts message 2 to networkHandler from its own thread, so the handling runs on the handler's
	 * thread.
	 */
	public class ChapterMessageThread extends Thread {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 2;
			ROChapterActivity.this.networkHandler.sendMessage(msg);
		}
	}
}
