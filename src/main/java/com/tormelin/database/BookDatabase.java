/*
 * Keeps one lazily opened instance of each database in static fields, and every accessor is
 * synchronized on the class, so concurrent first calls still build only one instance. The
 * bookmark, download, update and chapter-split stores are built on the object returned by
 * getInstance, so they share the main database. The message helper is tied to one user id and is
 * reopened whenever the logged-in user's uid differs. closeAll closes what was opened and clears
 * every field, so later calls build fresh objects.
 */
package com.tormelin.database;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

/**
 * Registry of the app's databases: each one is opened on first use and shared until closeAll.
 */
public class BookDatabase {

	/**
	 * Null until getInstance first runs; the four wrapper stores below are constructed on it.
	 */
	private static BookDataStore dataStore;
	private static BookMarkStore bookMarkStore;
	private static DownloadStore downloadStore;
	private static UpdateStore updateStore;
	private static ChapterSplitDao chapterSplitDao;
	private static BookShelfDatabase shelfDatabase;
	private static ReaderDatabase readerDatabase;
	private static AppraisedDatabase appraisedDatabase;
	private static MessageMetaDBHelper messageHelper;
	/**
	 * The uid that messageHelper was opened for; it is only meaningful while messageHelper is
	 * non-null.
	 */
	private static long messageUid;

	/** The main book database: reading history, play positions, sessions, search history. */
	public static synchronized BookDataStore getInstance() {
		if (dataStore == null) {
			dataStore = new BookDataStore();
		}
		return dataStore;
	}

	/** Bookmarks, kept in the main book database. */
	public static synchronized BookMarkStore getBookMarkStore() {
		if (bookMarkStore == null) {
			// getInstance is called while this class lock is already held, which works because
			// Java monitors are reentrant, and it makes the bookmark store wrap the same main
			// database as the other stores.
			bookMarkStore = new BookMarkStore(getInstance());
		}
		return bookMarkStore;
	}

	/** Download tasks, kept in the main book database. */
	public static synchronized DownloadStore getDownloadStore() {
		if (downloadStore == null) {
			downloadStore = new DownloadStore(getInstance());
		}
		return downloadStore;
	}

	/** The shelf books' new-chapter marks, kept in the main book database. */
	public static synchronized UpdateStore getUpdateStore() {
		if (updateStore == null) {
			updateStore = new UpdateStore(getInstance());
		}
		return updateStore;
	}

	/** The chapters split out of text books, kept in the main book database. */
	public static synchronized ChapterSplitDao getChapterSplitDao() {
		if (chapterSplitDao == null) {
			chapterSplitDao = new ChapterSplitDao(getInstance());
		}
		return chapterSplitDao;
	}

	/** The shelf items (book_shelf_item.db). */
	public static synchronized BookShelfDatabase getShelfDatabase() {
		if (shelfDatabase == null) {
			shelfDatabase = new BookShelfDatabase();
		}
		return shelfDatabase;
	}

	/** The older reader.db, read when its books, favorites and bookmarks are taken over. */
	public static synchronized ReaderDatabase getReaderDatabase() {
		if (readerDatabase == null) {
			readerDatabase = new ReaderDatabase();
		}
		return readerDatabase;
	}

	/**
	 * Opened on the first call and kept until closeAll, like the other accessors.
	 */
	public static synchronized AppraisedDatabase getAppraisedDatabase() {
		if (appraisedDatabase == null) {
			appraisedDatabase = new AppraisedDatabase();
		}
		return appraisedDatabase;
	}

	/**
	 * The message database of the logged-in user, or null when nobody is logged in.
	 */
	public static synchronized MessageMetaDBHelper getMessageHelper() {
		// getCurrentUser is only consulted when isLoggedIn is true, so a logged-out state yields
		// null rather than a leftover user.
		UserSessionInfo user = UserSession.isLoggedIn() ? UserSession.getCurrentUser() : null;
		if (user == null) {
			return null;
		}
		// Example: a helper is open for uid 5 and user 7 logs in; the next call closes the uid 5
		// helper, stores 7 and opens a helper named "7".
		if (messageHelper == null || messageUid != user.getUid()) {
			closeMessageHelper();
			messageUid = user.getUid();
			messageHelper = new MessageMetaDBHelper("" + messageUid);
		}
		return messageHelper;
	}

	/** The account changed: the next getMessageHelper opens the new user's messages. */
	public static synchronized void onAccountChanged() {
		closeMessageHelper();
	}

	/**
	 * Not synchronized itself; every caller is a synchronized method holding the class lock. A
	 * failing close is logged and the field is still cleared, so the next getMessageHelper opens a
	 * new helper.
	 */
	private static void closeMessageHelper() {
		if (messageHelper != null) {
			try {
				messageHelper.close();
			} catch (Exception e) {
				Logger.e(e);
			}
			messageHelper = null;
		}
	}

	/** Closes every open database; the next accessor call opens it again. */
	public static synchronized void closeAll() {
		// A single try covers the four closes: an exception from one skips the closes after it and
		// is logged, and the fields are cleared below regardless.
		try {
			if (dataStore != null) {
				dataStore.close();
			}
			if (shelfDatabase != null) {
				shelfDatabase.close();
			}
			if (readerDatabase != null) {
				readerDatabase.close();
			}
			if (appraisedDatabase != null) {
				appraisedDatabase.close();
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		dataStore = null;
		// The wrapper stores are only dropped, not closed; they were built on dataStore, which was
		// closed above.
		bookMarkStore = null;
		downloadStore = null;
		updateStore = null;
		chapterSplitDao = null;
		shelfDatabase = null;
		readerDatabase = null;
		appraisedDatabase = null;
		// The message helper goes through its own close path, which logs its own failures.
		closeMessageHelper();
	}
}
