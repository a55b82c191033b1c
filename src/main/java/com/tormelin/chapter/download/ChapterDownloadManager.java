package com.tormelin.chapter.download;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.tormelin.bookread.text.ChapterContent;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.zone.novelzone.Chapter;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.obletec.sdk.ObleTec;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the chapters of a book of the content SDK (ObleTec). The book must be ordered through
 * this app (checkAgentOrder) before any chapter is asked for; each chapter's text is written to
 * /download/<book>/<chapter>.txt by ChapterSaveHandler, which then hands the file to the reader
 * through handler, or asks the reader to order the chapter (message 11) when the SDK refuses it.
 */
public class ChapterDownloadManager {
	/** The chapter is being fetched through the SDK; the reader hears of it through handler. */
	private static final int STATE_FETCHING = ChapterBuyer.STATE_ERROR;

	final Activity activity;
	final int channelId;
	final String bookName;
	final Handler handler;
	/** The reader's load waiting for the chapter fetched in the foreground. */
	ChapterContent currentTask;
	/** Chapters asked of the SDK and not yet written, by chapter id. */
	final Map<String, ChapterDownloadInfo> chapterMap = new LinkedHashMap<String, ChapterDownloadInfo>();
	/** Set by IdentityCheckHandler from the SDK's answer to checkAgentOrder. */
	boolean identityVerified;
	private String contentId;
	private final IdentityCheckHandler identityHandler;
	private final ChapterSaveHandler saveHandler;
	private final ChapterFileWriter fileWriter;

	/**
	 * The fields are set before the handlers are made, as each handler is given this manager.
	 */
	public ChapterDownloadManager(Activity activity, int channelId, String bookName, Handler handler, ChapterContent task) {
		this.activity = activity;
		this.channelId = channelId;
		this.bookName = bookName;
		this.handler = handler;
		this.currentTask = task;
		this.identityHandler = new IdentityCheckHandler(this);
		this.saveHandler = new ChapterSaveHandler(this);
		this.fileWriter = new ChapterFileWriter(this);
	}

	/**
	 * Orders the current task's chapters again: the order is checked anew and, when it holds, the
	 * chapters still waiting are fetched.
	 */
	void download(ChapterContent task) {
		currentTask = task;
		// Cleared, so chapters asked for before the check answers go through checkAgentOrder, not
		// straight to the SDK.
		identityVerified = false;
		// One check, for the oldest waiting chapter, stands for all; once it is confirmed,
		// startDownload fetches every waiting chapter.
		String chapterId = firstPendingId();
		// With nothing waiting, no check is sent and identityVerified stays false.
		if (chapterId != null) {
			// contentId belongs to the chapter last asked for in downloadChapter.
			ObleTec.getInstance().checkAgentOrder(contentId, chapterId, identityHandler);
		}
	}

	/**
	 * Finds the chapter whose chapter index is index. A chapter already written returns
	 * STATE_DOWNLOADED with its file; any other is fetched and returns STATE_ERROR, its file coming
	 * to handler later, or, in the background (preload), STATE_PROCESSING, its text written without
	 * telling the reader.
	 */
	public ChapterDownloadInfo downloadChapter(NovelChapterLoader loader, Chapter[] chapters, int index, boolean showPaying, DrawableLoader imageCache, boolean background) {
		Chapter chapter = null;
		if (chapters != null) {
			// Matched by chapter index, not by array position; the first match wins.
			for (Chapter item : chapters) {
				if (item.getChapterIndex() == index) {
					chapter = item;
					break;
				}
			}
		}
		ChapterDownloadInfo info = new ChapterDownloadInfo();
		// An unknown index sets only the type; nothing is fetched.
		if (chapter == null) {
			info.setType(ChapterBuyer.STATE_NO_CHAPTER);
			return info;
		}
		info.setChapter(chapter);
		info.setChapters(chapters);
		info.setExtraInfo(loader);
		info.setChecked(showPaying);
		info.setBookId(chapter.getBookId());
		info.setBookTitle(bookName);
		info.setChapterId(chapter.getChapterId());
		info.setPageCount(0);

		String path = FileUtil.FileStorage.resolvePath("/download/" + bookName + "/" + chapter.getChapterName() + ".txt");
		// length() is 0 for a missing file too, so an empty or absent file is fetched again.
		if (new File(path).length() > 0) {
			info.setType(ChapterBuyer.STATE_DOWNLOADED);
			// Only a chapter already on disk gets a source; a fetched one has its file path alone
			// until it is written.
			info.setSourceUrl(path);
			info.setFilePath(path);
			return info;
		}

		info.setFilePath(path);
		info.setType(background ? ChapterBuyer.STATE_PROCESSING : STATE_FETCHING);
		// Kept for download and startDownload, which fetch with the content id of the last book
		// asked for.
		contentId = toContentId(chapter.getBookId());
		// Locked because startDownload and firstPendingId read the map. Putting an id already
		// waiting replaces its info but keeps its place in the order.
		synchronized (chapterMap) {
			chapterMap.put(chapter.getChapterId(), info);
		}
		// Once verified, a chapter is fetched directly. A preload goes to the file writer's
		// handler, so the reader is not told.
		if (identityVerified) {
			ObleTec.getInstance().getChapterInfo(contentId, chapter.getChapterId(), "", "", "",
					background ? fileWriter.handler : saveHandler);
		} else {
			// Each unverified request sends its own check; startDownload then fetches everything
			// waiting.
			ObleTec.getInstance().checkAgentOrder(contentId, chapter.getChapterId(), identityHandler);
		}
		return info;
	}

	/** Fetches every chapter still waiting; called once the order is confirmed. */
	void startDownload() {
		List<String> ids;
		synchronized (chapterMap) {
			// The ids are copied, so the SDK calls run outside the lock and the map may change
			// meanwhile.
			ids = new ArrayList<String>(chapterMap.keySet());
		}
		for (String chapterId : ids) {
			// Every waiting chapter, preloaded ones too, goes to saveHandler.
			ObleTec.getInstance().getChapterInfo(contentId, chapterId, "", "", "", saveHandler);
		}
	}

	private String firstPendingId() {
		synchronized (chapterMap) {
			// The oldest waiting id, by the map's insertion order.
			for (String id : chapterMap.keySet()) {
				return id;
			}
		}
		return null;
	}

	/**
	 * The book id of the store ends in the 3-digit channel suffix that the SDK's content id lacks,
	 * as the reader strips it before an agent order.
	 */
	private static String toContentId(String bookId) {
		// E.g. "12345001" gives "12345". An id of 3 characters or fewer, or an empty or null one,
		// is kept as it is.
		if (!TextUtils.isEmpty(bookId) && bookId.length() > 3) {
			return bookId.substring(0, bookId.length() - 3);
		}
		return bookId;
	}

	/** Writes preloaded chapters only. */
	static class ChapterFileWriter {
		final ChapterDownloadManager manager;
		final Handler handler;

		ChapterFileWriter(ChapterDownloadManager manager) {
			this.manager = manager;
			// Made after manager is set, since the handler is given this writer.
			this.handler = new ChapterFileWriteHandler(this);
		}
	}
}
