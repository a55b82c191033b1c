/*
 * Runs the readonline action. execute and handleAction pick the handler for the SDK's replies,
 * then start() checks bookid, shows the waiting view, builds a Book and starts
 * ReadOnlineDownloadThread, which calls readChapter off the UI thread. readChapter finds the
 * chapter in a page of 100 and takes one of four routes: a file on disk, the SDK, payment, or a
 * plain download. Each route ends in open() (0 to mainHandler, 2 to chapterHandler), in message 4,
 * or in the failure pair 0 then 1. The SDK route finishes asynchronously through
 * chapterInfoHandler, which calls onChapterLoaded or reloadChapter.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.model.ChapterInfo;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.book.Book;
import com.tormelin.changdulib.reader.core.ChapterCallback;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.AppHelper;
import com.tormelin.webbook.WebBookManager;
import com.tormelin.zone.chapterbuy.ChapterBuyHelper;
import com.tormelin.zone.novelzone.Chapter;
import com.tormelin.zone.novelzone.ChapterManager;
import com.tormelin.zone.novelzone.NovelChapterLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * ndaction:readonline(url): opens one chapter of an online book in the text reader. The url's
 * bookid, siteid, name and chapterindex name the chapter; a free chapter is fetched, a paid one
 * that is not on disk goes through the payment flow first, and a chapter of the SDK's site comes
 * from the SDK.
 */
public class ReadOnlineNdAction extends NdAction {

	/** Main thread: hides the waiting view, tells an index failure, opens or returns the reader. */
	final Handler mainHandler = new ReadOnlineNdActionHandler(this);
	/**
	 * The same handler object as mainHandler; reloadChapter reports a second 2016 failure through
	 * it.
	 */
	Handler uiHandler = mainHandler;
	/** Opens the chapter file once it is on disk (0, 2), and starts the payment (4). */
	final Handler chapterHandler = new ReadOnlineChapterOpenHandler(this);
	/** The SDK's chapter replies: from a page a code 2016 reloads once, from the app it fails. */
	Handler chapterInfoHandler;

	/**
	 * Kept by start() and read by the open handler for content type, mark type and the
	 * need_to_jump_next parameter.
	 */
	NdAction.Entity ndAction;
	Book chapterInfo;
	String chapterPath;
	int chapterIndex;
	/**
	 * The saved reading position; the open handler casts it according to ndAction's mark type.
	 */
	Object markItem;
	/**
	 * Post-incremented by reloadChapter: only a call that finds it at 0 repeats the SDK request.
	 */
	int retryCount;

	/**
	 * paymentHelper through autoBuy are filled by readChapter and read by the open handler's
	 * message 4 to build the payment.
	 */
	NovelChapterLoader paymentHelper;
	Chapter paymentSource;
	String paymentTarget;
	String sourceUrl;
	boolean autoBuy;
	boolean paySucceeded;

	/**
	 * Kept so that reloadChapter can repeat the SDK request with the same ids.
	 */
	private String contentId;
	private String chapterId;

	@Override
	public String getActionName() {
		return "readonline";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity action, ActionHandler handler) {
		// execute and handleAction differ only in which handler receives the SDK replies.
		chapterInfoHandler = new ReadOnlineChapterHandler(this);
		return start(action, handler);
	}

	@Override
	protected int handleAction(NdAction.Entity action, ActionHandler handler, boolean followed) {
		chapterInfoHandler = new ReadOnlineSimpleHandler(this);
		return start(action, handler);
	}

	private int start(NdAction.Entity action, ActionHandler handler) {
		// A missing action or an empty bookid returns -1 before the waiting view is shown.
		if (action == null || TextUtils.isEmpty(action.getParameter("bookid"))) {
			return -1;
		}
		ndAction = action;
		Activity ac = getActivity();
		if (ac instanceof BaseActivity) {
			((BaseActivity) ac).showWaiting(0);
		}
		// A missing or non-numeric chapterindex gives 0, the first chapter.
		chapterIndex = readInt(action.getParameter("chapterindex"));
		Book book = new Book();
		book.setBookId(action.getParameter("bookid"));
		book.setSiteId(action.getParameter("siteid"));
		book.setBookName(action.getParameter("name"));
		book.setChapterUrl(action.getUrl());
		book.setChapterIndex(chapterIndex);
		// The lookup and the download run on this thread; the return value 0 only means the thread
		// was started.
		new ReadOnlineDownloadThread(this, handler, action, book, chapterIndex, null).start();
		return 0;
	}

	/**
	 * Runs on the download thread: finds the chapter in its page of the chapter list and gets its
	 * file, from disk, the SDK, the chapter's address, or after payment.
	 */
	void readChapter(ActionHandler handler, NdAction.Entity params, Book book, int index, ChapterCallback callback) {
		chapterInfo = book;
		// For any mark type other than 1 and 2 the mark is looked up by book id, and the open
		// handler then casts it to HistoryItem.
		if (params.getMarkType() != 1 && params.getMarkType() != 2) {
			markItem = BookDatabase.getInstance().findByBookId(book.getBookId());
		}
		String bookName = TextUtils.isEmpty(book.getBookName()) ? book.getBookId() : book.getBookName();
		paymentHelper = new NovelChapterLoader();
		Chapter[] chapters = null;
		try {
			// Pages hold 100 chapters and are numbered from 1: index 250 loads page 3 and takes
			// entry 50 from it.
			chapters = paymentHelper.loadChapterList(book.getBookId(), bookName, book.getSiteId(), index / 100 + 1, 100);
		} catch (Exception e) {
			Logger.e(e);
		}
		// An exception while loading leaves chapters null. A short page also fails: index 250 with
		// only 40 entries on page 3 sends 0 to hide the waiting view and 1 to report it.
		if (chapters == null || index % 100 >= chapters.length) {
			mainHandler.sendEmptyMessage(0);
			mainHandler.sendEmptyMessage(1);
			return;
		}
		Chapter chapter = chapters[index % 100];
		sourceUrl = "/download/" + AppHelper.matchPattern(bookName);
		String fileName = chapter.getFileName();
		// A .gif name is used as it is; any other name gets the chapter's extension appended.
		if (!fileName.endsWith(".gif")) {
			fileName += chapter.getFileExtension();
		}
		// The same relative path serves as the key for a saved copy and as the download target.
		String localFile = sourceUrl + "/" + fileName;

		String existing = ChapterManager.findExistingFile(localFile);
		// An empty file on disk counts as absent and falls through to the other routes.
		if (existing != null && new File(FileStorage.resolvePath(existing)).length() > 0) {
			chapterPath = FileStorage.resolvePath(existing);
			open();
		} else if (AppHelper.matchesAwValue(book.getBookId(), book.getSiteId())) {
			// The SDK's content id is the book id without its last three characters.
			String bookId = book.getBookId();
			contentId = bookId.length() > 3 ? bookId.substring(0, bookId.length() - 3) : "";
			chapterId = chapter.getChapterId();
			// The SDK returns text, so the target is the zip name with ".txt". chapterPath is set
			// before the request so that onChapterLoaded knows where to write.
			chapterPath = FileStorage.resolvePath(localFile.replace(".zip", ".txt"));
			ObleTec.getInstance().getChapterInfo(contentId, chapterId, "", "", "", chapterInfoHandler);
		} else if (chapter.isCharged()) {
			paymentSource = chapter;
			paymentTarget = localFile;
			autoBuy = ChapterBuyHelper.isAutoBuyEnabled();
			// Payment continues on chapterHandler's thread, and the download thread ends here.
			chapterHandler.sendEmptyMessage(4);
		} else {
			String url = paymentHelper.getNormalBaseUrl() + chapter.getUrl();
			// Free chapter: it is downloaded from the normal base URL, and only result code 0 is
			// extracted. An empty extracted path fails with the same 0 then 1 as a missing index.
			ResultMessage result = DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(url, localFile, -1);
			String path = result != null && result.getCode() == 0
					? ChapterManager.extractChapterFile(localFile, chapter.getFileName()) : null;
			if (TextUtils.isEmpty(path)) {
				mainHandler.sendEmptyMessage(0);
				mainHandler.sendEmptyMessage(1);
				return;
			}
			chapterPath = FileStorage.resolvePath(path);
			open();
		}
	}

	/** A 2016 reply asks for the chapter again, once, with its id encoded. */
	void reloadChapter() throws UnsupportedEncodingException {
		// The first call sees 0 and asks again; any later call sends 1 and stops.
		if (retryCount++ > 0) {
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(1);
			}
			return;
		}
		// The repeated request differs from the first only in the chapter id, which is URL-encoded
		// as UTF-8.
		ObleTec.getInstance().getChapterInfo(contentId, URLEncoder.encode(chapterId, "UTF-8"), "", "", "",
				chapterInfoHandler);
	}

	/** Writes the chapter text that the SDK gave to the chapter file and opens it. */
	void onChapterLoaded(ChapterInfo info) {
		// With no reply or no target path, only 0 is sent, so the waiting view goes away and
		// nothing opens.
		if (info == null || TextUtils.isEmpty(chapterPath)) {
			mainHandler.sendEmptyMessage(0);
			return;
		}
		// HTML tags are stripped and every "]]>" is removed before the text is stored as UTF-8.
		String content = WebBookManager.stripHtml("" + info.getPageContent()).replace("]]>", "");
		FileOutputStream out = null;
		try {
			File file = new File(chapterPath);
			// Creates the book's folder when this is its first chapter on disk; an existing file
			// is overwritten.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		}
		open();
	}

	private void open() {
		// 0 goes to the main handler and 2 to the chapter handler, which builds the Intent and
		// posts it back to the main handler.
		mainHandler.sendEmptyMessage(0);
		chapterHandler.sendEmptyMessage(2);
	}

	/**
	 * The message that opens the reader (2), or that hands it back as the result of a screen that
	 * was started for one (3).
	 */
	Message buildOpenMessage(NdAction.Entity action, Intent intent) {
		Message msg = mainHandler.obtainMessage();
		Activity ac = getActivity();
		// 3 when the activity was started for a result, so the main handler hands the Intent back
		// instead of starting the reader.
		msg.what = ac != null && ac.getCallingActivity() != null ? 3 : 2;
		msg.obj = intent;
		return msg;
	}

	private static int readInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
