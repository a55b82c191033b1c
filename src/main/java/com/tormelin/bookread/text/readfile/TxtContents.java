/*
 * Fills the contents tab by book type and sends the tapped chapter back to the reader. onCreate
 * reads the path and opens the contents tab. onContentResume then builds the list from one of
 * three sources: an epub's chapters from its archive, a CHM book's pages from
 * TextViewerActivity.chmPages named by the CHM contents map, or else the split chapters stored for
 * the path. onContentItemClick answers by list position, so the list order must match the order
 * the reader counts chapters in.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.bookread.epub.EpubArchive;
import com.tormelin.bookread.text.SmartSplitChapter;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.iconifiedText.IconifiedText;
import com.tormelin.browser.iconifiedText.IconifiedTextListAdapter;
import com.tormelin.changdulib.book.chapter.ChapterParser;
import com.tormelin.changdulib.parser.chm.ChmParser;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.database.BookDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The contents of a txt, epub or CHM book, opened by the reader for a result: the first tab lists the
 * chapters that the split service (SmartSplitChapter) found in a txt book, an epub's chapters or a CHM book's pages,
 * the others its bookmarks and notes. A chapter tapped goes back to the reader with its place
 * (result 45).
 */
public class TxtContents extends ContentActivity implements ChapterIdentify {

	private String filePath;
	/**
	 * Only the txt branch fills this; for epub and CHM books it stays empty and the click never
	 * reads an offset from it.
	 */
	private List<ChapterParser.ChapterInfo> chapters = new ArrayList<ChapterParser.ChapterInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filePath = getIntent().getStringExtra("absolutePath");
		switchLeftTab(PAGE_CONTENT);
	}

	@Override
	protected void onContentResume() {
		super.onContentResume();
		List<IconifiedText> items = new ArrayList<IconifiedText>();
		if (isEpub()) {
			// an epub's chapters in reading order, as its archive gives them
			try {
				// A failed open leaves whatever items were gathered, possibly none, and the empty
				// state below takes over.
				EpubArchive epub = EpubArchive.open(filePath);
				for (int i = 0; i < epub.getChapterCount(); i++) {
					items.add(new IconifiedText(epub.getChapter(i).getTitle(), null));
				}
			} catch (IOException e) {
				Logger.e(e);
			}
		} else if (isChm()) {
			// a CHM book's pages, which the reader reads as its chapters, by their titles in its contents file, else by their file names
			try {
				Map<String, String> titles = ChmParser.open(filePath).contents();
				for (String page : TextViewerActivity.chmPages(filePath)) {
					items.add(new IconifiedText(titles.get(page) != null ? titles.get(page) : new File(page).getName(), null));
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		} else {
			// Kept in the field so that a click at position i reads the offset of the same chapter
			// that row i shows.
			chapters = BookDatabase.getChapterSplitDao().queryChapters(filePath, null);
			for (ChapterParser.ChapterInfo chapter : chapters) {
				items.add(new IconifiedText(chapter.title, null));
			}
		}
		// Also reached when an epub or CHM read failed, which then shows the wait state only while
		// a split client is bound.
		if (items.isEmpty()) {
			// while the split still runs the screen says so
			setListState(SmartSplitChapter.isClientBound() ? STATE_WAIT_SPLIT : STATE_NONE);
			return;
		}
		IconifiedTextListAdapter adapter = new IconifiedTextListAdapter(this);
		adapter.setItems(items);
		listView.setAdapter(adapter);
		layoutFloor.setVisibility(View.GONE);
		setListState(STATE_HAS_CONTENT);
	}

	@Override
	protected void onContentItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onContentItemClick(parent, view, position, id);
		Intent intent = new Intent(this, TextViewerActivity.class);
		intent.putExtra("absolutePath", filePath);
		// Epub and CHM books are placed by chapter index with location 0; a txt book goes by
		// offset, so a tap on row 3 sends chapters.get(3).offset.
		if (isEpub() || isChm()) {
			intent.putExtra("chapterIndex", position);
		}
		intent.putExtra("location", isEpub() || isChm() ? 0L : chapters.get(position).offset);
		intent.putExtra("sectOffset", 0);
		// The reader gets result code 45 with this intent; finishing right after removes the
		// contents screen.
		setResult(45, intent);
		finish();
	}

	private boolean isEpub() {
		// Lower-casing lets "BOOK.EPUB" match; a null path is neither type and falls to the txt
		// branch.
		return filePath != null && filePath.toLowerCase().endsWith(".epub");
	}

	private boolean isChm() {
		return filePath != null && filePath.toLowerCase().endsWith(".chm");
	}
}
