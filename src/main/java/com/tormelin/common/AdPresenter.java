/*
 * Fetches one reading-history record from BookDatabase, the one for bookPath or else the newest
 * from getRecentBooks(1), and picks how to open it. It goes to ActionDispatcher when it has a book
 * name without the db_web_book_ prefix. Otherwise it is treated as a local file and started in
 * TextViewerActivity with the saved place as extras.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.novelzone.ChapterManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens the last-read record (the "last" tab and ndaction:lastread): an online book through the
 * action dispatcher, a local book in the reader at the place it was left.
 */
public class AdPresenter {

	private final Activity activity;

	/** The record to open; null opens the newest of the reading history. */
	private final String bookPath;

	public AdPresenter(Activity activity, String bookPath) {
		this.activity = activity;
		this.bookPath = bookPath;
	}

	public void show() {
		HistoryItem item = null;
		if (bookPath != null) {
			item = BookDatabase.getInstance().getFavorite(bookPath);
		} else {
			ArrayList<HistoryItem> recent = BookDatabase.getInstance().getRecentBooks(1);
			// An empty history leaves item null, which leads to the "no history" toast below.
			if (!recent.isEmpty()) {
				item = recent.get(0);
			}
		}
		if (item == null) {
			ToastUtil.show(R.string.history_none);
			return;
		}
		String bookName = item.getBookName();
		// An empty book name, or one with the db_web_book_ prefix, falls through to the local-file
		// branch.
		if (!TextUtils.isEmpty(bookName) && !bookName.startsWith("db_web_book_")) {
			ActionDispatcher.from(activity).dispatch(item);
		} else if (item.getAbsolutePath() == null || !new File(item.getAbsolutePath()).exists()) {
			ToastUtil.show(R.string.common_message_fileNotExist);
		} else {
			Intent intent = new Intent(activity, TextViewerActivity.class);
			// The extra keys are the names TextViewerActivity reads the saved chapter, location
			// and offsets under.
			intent.putExtra("absolutePath", item.getAbsolutePath());
			intent.putExtra("chapterName", item.getChapterName());
			intent.putExtra("chapterIndex", item.getChapterIndex());
			intent.putExtra("location", item.getLocation());
			intent.putExtra("sectOffset", item.getSectionOffset());
			intent.putExtra("actualOffset", item.getActualOffset());
			ChapterManager.release();
			activity.startActivity(intent);
		}
	}
}
