/*
 * Drives the reader and its contents screen end to end under Robolectric. Each test writes a
 * plain-text book and opens it in TextViewerActivity. It then steps the main looper through
 * waitFor until a page with text shows, and uses that page's start position as the reader's place.
 * The contents button's started-for-result intent is captured and TxtContents is built from it by
 * open. A row is tapped, the screen's result code and intent go back to the reader through
 * receiveResult, and waitFor then reads where the jump landed.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenlevel.pandreader.R;
import com.tormelin.ApplicationInit;
import com.tormelin.browser.iconifiedText.IconifiedText;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.bookread.text.readfile.TxtContents;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.FavoriteRange;
import com.tormelin.setting.ReadSettings;
import com.tormelin.host.FileBrowse;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The reader's contents screen: its bookmark and note tabs list the book's entries and take the reader to them. */
@RunWith(RobolectricTestRunner.class)
public class ReaderContentsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void aBookmarkAndANoteAreListedInTheirTabsAndATapTakesTheReaderThere() throws Exception {
		BookDatabase.closeAll();
		// With the turn animation off, a jump shows its page at once, so waitFor sees the new
		// start.
		ReadSettings.getInstance().setFlipEnabled(false);
		StringBuilder text = new StringBuilder();
		// 300 lines of some 25 characters make a book of many pages, so the jumps to 50% and 80%
		// each land on a page of their own.
		for (int i = 0; i < 300; i++) {
			text.append("Paragraph ").append(i).append(" of the book.\n");
		}
		File book = new File(app.getFilesDir(), "marks.txt");
		Files.write(book.toPath(), text.toString().getBytes("UTF-8"));
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				FileBrowse.open(book)).setup().get();
		// With -1 as from, the loop waits for text and for a start other than -1.
		waitFor(reader, -1);
		long start = reader.readerView.getPageStartPos();

		// a bookmark at the middle of the book, from the reader's bookmark button
		reader.jumpToPercent(0.5f);
		// Waiting for a start other than the opening one makes sure the jump has been laid out
		// before the bookmark is taken.
		long middle = waitFor(reader, start);
		// The bookmark is taken at the page now shown, whose start is middle; the first tab's tap
		// must come back here.
		reader.findViewById(R.id.btn_bookmark).performClick();
		// a note on a passage further on, as the reader keeps a selection marked as a note
		reader.jumpToPercent(0.8f);
		long later = waitFor(reader, middle);
		// Covers 20 characters from the 80% page's start, with its note text; set as the current
		// item, it is the selection that addNoteFromSelection keeps.
		FavoriteRange range = new FavoriteRange();
		range.setStart(later);
		range.setEnd(later + 20);
		range.setNoteText("worth rereading");
		ApplicationInit.setCurrentItem(range);
		reader.addNoteFromSelection();
		// Back to the book's opening, so each later jump starts from a page other than its target.
		reader.jumpToPercent(0f);
		waitFor(reader, later);

		// the reader's contents button opens its contents screen for a result
		reader.findViewById(R.id.btn_contents).performClick();
		// Records the intent the button started for a result; that intent builds the contents
		// screen and, in receiveResult, picks the request the answer belongs to.
		ShadowActivity.IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();

		ContentActivity screen = open(request.intent, reader);
		screen.findViewById(R.id.bookmark_1).performClick();
		ListView marks = shownList(screen);
		// One bookmark was taken, so the tab's list has one row.
		assertEquals(1, marks.getAdapter().getCount());
		// A tap on that row ends the screen with the bookmark's place as its result.
		marks.performItemClick(marks.getChildAt(0), 0, 0);
		assertTrue(screen.isFinishing());
		shadowOf(reader).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// waitFor is asked for a start other than 0, and the page it finds must be the bookmarked
		// middle one.
		assertEquals(middle, waitFor(reader, 0));

		// A fresh screen from the same intent, as if the button were pressed again, this time for
		// the note tab.
		screen = open(request.intent, reader);
		screen.findViewById(R.id.booknote_1).performClick();
		ListView notes = shownList(screen);
		assertEquals(1, notes.getAdapter().getCount());
		notes.performItemClick(notes.getChildAt(0), 0, 0);
		assertTrue(screen.isFinishing());
		shadowOf(reader).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// From the bookmark's page the wait is for any other start, which must be the note's page.
		assertEquals(later, waitFor(reader, middle));
	}

	@Test
	public void theChaptersFoundInATxtBookAreItsContentsAndATapReadsThere() throws Exception {
		BookDatabase.closeAll();
		ReadSettings.getInstance().setFlipEnabled(false);
		// A title line, then five heading lines each followed by 60 body lines; the split must
		// find those five headings.
		StringBuilder text = new StringBuilder("书名\n");
		for (int c = 1; c <= 5; c++) {
			text.append("第").append(c).append("章 标题\n");
			for (int i = 0; i < 60; i++) {
				text.append("正文，第").append(i).append("段。\n");
			}
		}
		File book = new File(FileStorage.getRootPath(), "chapters.txt");
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), text.toString().getBytes("UTF-8"));
		// other books in its folder, which the file browser hands the reader too
		for (String other : new String[] { "a.txt", "z.txt" }) {
			Files.write(new File(book.getParentFile(), other).toPath(), "Another book.\n".getBytes("UTF-8"));
		}
		// the host runs the split service the reader binds
		Intent bind = new Intent(app, SmartSplitChapter.class).putExtra("absolutePath", book.getPath())
				.putExtra("code", 0).putExtra("request", 0);
		// The service is created here and its binder is registered for this intent, so a bind with
		// an equal intent connects to this instance.
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
				Robolectric.buildService(SmartSplitChapter.class, bind).create().get().onBind(bind));
		// the file browser opens the book
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, FileBrowse.open(book)).setup().get();
		// start is the opening page, which begins with the title line before the first heading.
		long start = waitFor(reader, -1);
		// Up to 100 idles, some 10 seconds of looper time, until the split has stored all five
		// chapters for the book's path.
		for (int i = 0; i < 100 && BookDatabase.getChapterSplitDao().queryChapterCount(book.getPath(), null) < 5; i++) {
			idle();
		}

		reader.findViewById(R.id.btn_contents).performClick();
		ShadowActivity.IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();
		ContentActivity screen = open(request.intent, reader);
		ListView chapters = (ListView) screen.findViewById(R.id.listView);
		// A ListView makes no row views before a measure and layout, so getChildAt would give
		// null; 480 by 800 pixels leaves room for the rows tapped.
		chapters.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		chapters.layout(0, 0, 480, 800);
		assertEquals(5, chapters.getAdapter().getCount());
		// Position 2 is the third chapter, named by its heading line without the line break.
		assertEquals("第3章 标题", ((IconifiedText) chapters.getAdapter().getItem(2)).getName());
		chapters.performItemClick(chapters.getChildAt(2), 2, 0);
		assertTrue(screen.isFinishing());
		shadowOf(reader).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		long third = waitFor(reader, start);
		assertTrue("the page shown begins the third chapter", chapterShown(reader, "第3章 标题"));
		// back returns to the page the contents were opened from
		reader.findViewById(R.id.btn_history_back).performClick();
		// Back returns to the opening page, so its start equals start again.
		assertEquals(start, waitFor(reader, third));
		// the bottom bar's next and previous chapter buttons go from chapter to chapter, before the folder's other books
		reader.findViewById(R.id.button_forware).performClick();
		// From the opening page, which lies before the first heading, the next chapter is chapter
		// 1.
		long first = waitFor(reader, start);
		assertTrue(chapterShown(reader, "第1章 标题"));
		reader.findViewById(R.id.button_forware).performClick();
		waitFor(reader, first);
		assertTrue(chapterShown(reader, "第2章 标题"));
		reader.findViewById(R.id.button_backwark).performClick();
		assertEquals(first, waitFor(reader, third));
	}

	private static boolean chapterShown(TextViewerActivity reader, String title) {
		// True when the first paragraph of the page on screen begins with the given heading.
		return reader.readerView.getCurrentPage().getParagraphs().getFirst().getText().toString().startsWith(title);
	}

	private static ContentActivity open(Intent intent, TextViewerActivity reader) {
		// Built straight from the captured intent, as TxtContents, instead of letting the reader
		// start it.
		ContentActivity screen = (ContentActivity) Robolectric.buildActivity(TxtContents.class, intent).setup().get();
		// Gives the screen a calling activity, as a start for a result would.
		shadowOf(screen).setCallingActivity(reader.getComponentName());
		return screen;
	}

	/** the list of the tab page that shows in the screen's frame, laid out */
	private static ListView shownList(ContentActivity screen) {
		ViewGroup frame = (ViewGroup) screen.findViewById(R.id.frame);
		// The tab just chosen is taken to be the frame's last child, the page on top.
		View page = frame.getChildAt(frame.getChildCount() - 1);
		ListView list = (ListView) page.findViewById(R.id.listView);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** waits until the reader shows a page with text starting elsewhere than from, and gives where it starts */
	private static long waitFor(TextViewerActivity reader, long from) throws Exception {
		// Up to 100 idles, some 10 seconds of looper time and 2 of wall time, until the page has
		// paragraphs and its start differs from from.
		for (int i = 0; i < 100 && (!hasText(reader.readerView.getCurrentPage()) || reader.readerView.getPageStartPos() == from); i++) {
			idle();
		}
		// Five more idles after the change, so work it posted runs before the start is read.
		for (int i = 0; i < 5; i++) {
			idle();
		}
		// Fails the test when no page with text came within the wait, instead of returning the
		// start of an empty page.
		assertTrue(hasText(reader.readerView.getCurrentPage()));
		return reader.readerView.getPageStartPos();
	}

	private static boolean hasText(TextPage page) {
		return page != null && page.getParagraphs().size() > 0;
	}

	private static void idle() throws InterruptedException {
		// Runs the main looper's tasks due within the next 100 ms of its clock, then sleeps 20 ms
		// of real time so other threads can move on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}
}
