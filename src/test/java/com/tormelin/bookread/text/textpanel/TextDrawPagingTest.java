package com.tormelin.bookread.text.textpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.database.BookDatabase;
import com.tormelin.setting.ReadSettings;
import com.tormelin.host.FileBrowse;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TextDrawPagingTest {

	/**
	 * The settings and the database are one object each for the whole run: the next test starts
	 * from the default turn settings and no reading record of these books.
	 */
	@After
	public void restoreTheTurnSettingsAndRecords() {
		// Mode 0 is the scroll mode, as the scroll tests check; 1 puts the page mode back.
		ReadSettings.getInstance().setFlipMode(1);
		ReadSettings.getInstance().setFlipEnabled(true);
		BookDatabase.getInstance().clearHistory();
	}

	@Test
	public void aTxtBookOpensOnItsFirstPageAndTheVolumeKeyTurnsToTheNext() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File book = writeBook(app, "paging.txt");
		// pages turn without the turn animation (the setting's other value)
		ReadSettings.getInstance().setFlipEnabled(false);
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				FileBrowse.open(book)).setup().get();
		TextDraw view = reader.readerView;
		// -1 is a start no page is expected to have, so this waits only until a page with text is
		// shown.
		waitFor(view, -1);
		TextPage first = view.getCurrentPage();
		// hasText comes first so getFirst is never called on an empty page.
		assertTrue("the first page holds the book's first paragraph", hasText(first)
				&& first.getParagraphs().getFirst().getText().toString().startsWith("Paragraph 0 "));
		// Taken before the key so waitFor can tell when the page has changed.
		long firstStart = view.getPageStartPos();

		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		waitFor(view, firstStart);
		TextPage next = view.getCurrentPage();
		assertNotNull(next);
		assertTrue("the next page starts further in the book", view.getPageStartPos() > firstStart);
		TxtParagraph top = next.getParagraphs().getFirst();
		// Which paragraph heads the second page depends on the page height, so only the prefix is
		// checked.
		assertTrue(top.getText().toString().startsWith("Paragraph "));
	}

	@Test
	public void aReopenedBookStartsAtThePageWhereReadingStopped() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File book = writeBook(app, "reopen.txt");
		ReadSettings.getInstance().setFlipEnabled(false);
		Intent open = FileBrowse.open(book);
		ActivityController<TextViewerActivity> first =
				Robolectric.buildActivity(TextViewerActivity.class, open).setup();
		TextDraw view = first.get().readerView;
		waitFor(view, -1);
		long start = view.getPageStartPos();
		first.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		waitFor(view, start);
		long reached = view.getPageStartPos();
		assertTrue(reached > start);
		// The first reader is run to its end before a second reader opens the same intent; the
		// second must start where the first one stopped.
		first.pause().stop().destroy();

		TextDraw again = Robolectric.buildActivity(TextViewerActivity.class, open).setup().get().readerView;
		waitFor(again, -1);
		assertEquals(reached, again.getPageStartPos());
	}

	@Test
	public void inScrollModeTheVolumeKeyScrollsTheTextOnByAScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File book = writeBook(app, "scroll.txt");
		// Mode 0 is the scroll mode, as the assertion below checks.
		ReadSettings.getInstance().setFlipMode(0);
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				FileBrowse.open(book)).setup().get();
		TextDraw view = reader.readerView;
		waitFor(view, -1);
		assertTrue(view.isScrollMode());
		float top = view.getOffsetY();
		long start = view.getCurrentCharOffset();

		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// Idles while the scroll is still going, for at most 100 rounds.
		for (int i = 0; i < 100 && view.isFlipping(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// Scrolling forward moves the text up, so the offset drops.
		assertTrue("the text moved up", view.getOffsetY() < top);
		assertTrue("a later paragraph is at the top", view.getCurrentCharOffset() > start);
	}

	@Test
	public void aTapOnTheRightOfThePageTurnsItWithTheTurnAnimation() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File book = writeBook(app, "tap.txt");
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				FileBrowse.open(book)).setup().get();
		TextDraw view = reader.readerView;
		waitFor(view, -1);
		long start = view.getPageStartPos();
		// The right tenth of the width, low on the page; the turn animation is on, as the reset
		// after each test leaves it.
		float x = view.getWidth() * 0.9f;
		float y = view.getHeight() * 0.8f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up 50 ms apart at the same point make a tap, not a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		waitFor(view, start);
		assertTrue("the next page is shown", view.getPageStartPos() > start);
	}

	@Test
	public void withTheTurnAnimationTheVolumeKeysAndAutoPageTurnThePage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File book = writeBook(app, "animkey.txt");
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				FileBrowse.open(book)).setup().get();
		TextDraw view = reader.readerView;
		waitFor(view, -1);
		long start = view.getPageStartPos();
		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		waitFor(view, start);
		long next = view.getPageStartPos();
		assertTrue("the next page is shown", next > start);
		// The volume-up key turns back one page.
		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		waitFor(view, next);
		assertEquals("back on the first page", start, view.getPageStartPos());

		// auto page: the reader's turn message turns on while it is on
		reader.setAutoPage(true);
		reader.mainHandler.sendEmptyMessage(1);
		waitFor(view, start);
		reader.setAutoPage(false);
		assertEquals("the auto turn shows the next page", next, view.getPageStartPos());
	}

	@Test
	public void inScrollModeAFlingKeepsTheTextMovingAfterTheFingerLifts() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File book = writeBook(app, "fling.txt");
		ReadSettings.getInstance().setFlipMode(0);
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				FileBrowse.open(book)).setup().get();
		TextDraw view = reader.readerView;
		waitFor(view, -1);
		float x = view.getWidth() / 2f;
		float h = view.getHeight();
		long now = SystemClock.uptimeMillis();
		// An upward drag from 0.8 to 0.3 of the height in 30 ms, fast enough for the lift to start
		// a fling.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, h * 0.8f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, h * 0.6f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, h * 0.4f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, h * 0.3f, 0));
		// Read right after the lift, so any further drop comes from the fling alone.
		float lifted = view.getOffsetY();
		// Ten rounds of 50 ms looper time give the fling 500 ms to run.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue("the text moved on after the lift: " + lifted + " -> " + view.getOffsetY(), view.getOffsetY() < lifted);
	}

	@Test
	public void aBookWithAByteOrderMarkTurnsBackToItsFirstPage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File book = new File(app.getFilesDir(), "bom.txt");
		// A byte order mark before the text; this book is written in UTF-8, the others in GBK.
		StringBuilder text = new StringBuilder("\uFEFF");
		for (int i = 0; i < 300; i++) {
			text.append("Paragraph ").append(i).append(" of the book that the reader lays out in pages.\n");
		}
		FileOutputStream out = new FileOutputStream(book);
		out.write(text.toString().getBytes("UTF-8"));
		out.close();
		ReadSettings.getInstance().setFlipEnabled(false);
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				FileBrowse.open(book)).setup().get();
		TextDraw view = reader.readerView;
		waitFor(view, -1);
		long start = view.getPageStartPos();
		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		waitFor(view, start);
		long second = view.getPageStartPos();
		assertTrue(second > start);
		// the page before the second is laid out back to the text's start, past the mark
		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		waitFor(view, second);
		assertEquals(start, view.getPageStartPos());
		// trim() removes only characters up to U+0020, so a mark kept in the paragraph would make
		// this comparison fail.
		assertEquals("Paragraph 0 of the book that the reader lays out in pages.",
				view.getCurrentPage().getParagraphs().getFirst().getText().toString().trim());
	}

	private static File writeBook(Context app, String name) throws Exception {
		File book = new File(app.getFilesDir(), name);
		StringBuilder text = new StringBuilder();
		// 300 paragraphs are far more text than one page holds, so there is a next page to turn
		// to.
		for (int i = 0; i < 300; i++) {
			text.append("Paragraph ").append(i).append(" of the book that the reader lays out in pages.\n");
		}
		FileOutputStream out = new FileOutputStream(book);
		// The text is plain ASCII, whose bytes are the same in GBK.
		out.write(text.toString().getBytes("GBK"));
		out.close();
		return book;
	}

	/** runs the main looper until the view shows a page (whose start differs from the given one) */
	private static void waitFor(TextDraw view, long notStart) throws Exception {
		// At most 100 rounds of 100 ms looper time plus 20 ms real sleep, about 2 s; on timeout it
		// returns quietly and the caller's assertions report the failure.
		for (int i = 0; i < 100 && (!hasText(view.getCurrentPage()) || view.getPageStartPos() == notStart); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The sleep gives other threads real time, which idling the looper does not.
			Thread.sleep(20);
		}
	}

	private static boolean hasText(TextPage page) {
		// A null page counts as a page without text.
		return page != null && page.getParagraphs().size() > 0;
	}
}
