/*
 * Drives the reader's text view with made-up touch events to test the note flow. open writes a
 * book and opens it as from the shelf. longPress holds a finger long enough, on both the looper's
 * clock and the wall clock, for the selection handles to come, and select lifts it so the add-note
 * popup shows. A long press over a kept note opens the edit popup instead, whose colour button
 * opens a dialog and whose delete button removes the note; notes counts the book's notes in the
 * database. ReadSettings and the app's current item are shared statics, so the settings are
 * restored after each test and the selection is cleared where it matters.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenlevel.pandreader.R;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.bookshelf.ShelfFolderTest;
import com.tormelin.changdulib.reader.IndexedBookReader;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.FavoriteRange;
import com.tormelin.setting.ReadSettings;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Notes: a passage selected on the page is copied and kept as a note, whose popup colours and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderNotesTest {

	@After
	public void restoreTheSettings() {
		// ReadSettings is one instance for the whole run; the tests turn flip off and pick colour
		// 2, and both would otherwise carry into later tests.
		ReadSettings.getInstance().setFlipEnabled(true);
		ReadSettings.getInstance().setNoteColor(0);
	}

	@Test
	public void aSelectedPassageIsCopiedKeptAsANoteColouredAndDeleted() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File book = new File(FileStorage.getRootPath(), "notes.txt");
		TextViewerActivity reader = open(book);
		TextDraw view = reader.readerView;
		// 30% across and down lies on the text of the first page.
		float x = view.getWidth() * 0.3f;
		float y = view.getHeight() * 0.3f;

		// a long press on the text selects there; the finger lifted, the note popup shows
		select(view, x, y);
		PopupWindow add = reader.addNotePopup;
		assertTrue(add != null && add.isShowing());
		// The current item holds the selection the long press made, as character positions in the
		// book.
		long start = com.tormelin.ApplicationInit.getCurrentItem().getStart();
		long end = com.tormelin.ApplicationInit.getCurrentItem().getEnd();
		// The book's text between those positions, which the copy must put on the clipboard.
		String selected = ((IndexedBookReader) reader.bookReader).getText(start, end);
		assertTrue(selected.length() > 0);

		// copy: the selected text goes to the clipboard
		add.getContentView().findViewById(R.id.btn_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(selected, clipboard.getText().toString());
		// note: it is kept under the book
		add.getContentView().findViewById(R.id.btn_note).performClick();
		// Counted by the book's absolute path, this note is the only one for the file.
		assertEquals(1, notes(book));

		// a long press on the note opens its popup; a colour picked there is the notes' colour
		longPress(view, x, y);
		PopupWindow edit = reader.editNotePopup;
		assertTrue(edit != null && edit.isShowing());
		edit.getContentView().findViewById(R.id.btn_color).performClick();
		Dialog colours = ShadowDialog.getLatestDialog();
		ListView list = findList(colours.getWindow().getDecorView());
		assertNotNull(list);
		// Position 2 of the colour list; no row view is needed, and the choice is kept as the note
		// colour index.
		list.performItemClick(null, 2, 2);
		assertEquals(2, ReadSettings.getInstance().getNoteColorIndex());

		// and deleted from there
		longPress(view, x, y);
		// A new long press brings the edit popup back for the delete button.
		edit = reader.editNotePopup;
		assertTrue(edit.isShowing());
		edit.getContentView().findViewById(R.id.btn_delete).performClick();
		assertEquals(0, notes(book));
	}

	@Test
	public void afterTheNoteColoursAreCancelledATapTurnsThePage() throws Exception {
		// no selection left over from an earlier test of the run (the current item is the app's static)
		ApplicationInit.setCurrentItem((FavoriteRange) null);
		File book = new File(FileStorage.getRootPath(), "cancelcolour.txt");
		TextViewerActivity reader = open(book);
		TextDraw view = reader.readerView;
		float x = view.getWidth() * 0.3f;
		float y = view.getHeight() * 0.3f;
		select(view, x, y);
		reader.addNotePopup.getContentView().findViewById(R.id.btn_note).performClick();
		assertEquals(1, notes(book));

		// the note's popup, its colour button, and the colours' Cancel
		longPress(view, x, y);
		reader.editNotePopup.getContentView().findViewById(R.id.btn_color).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		// a tap on the page's right turns to the next page again
		long start = view.getPageStartPos();
		// 90% across and 80% down lies in the page's right part, away from the note at 30% across
		// and down.
		float right = view.getWidth() * 0.9f;
		float low = view.getHeight() * 0.8f;
		long now = SystemClock.uptimeMillis();
		// Down and up 50 ms apart make a tap, far short of a long press.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, low, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, right, low, 0));
		// Up to 50 idles for the start to move; a later start means the next page is shown.
		for (int i = 0; i < 50 && view.getPageStartPos() == start; i++) {
			idle();
		}
		assertTrue("the next page is shown", view.getPageStartPos() > start);
	}

	@Test
	public void theHandlesOfALongPressStandAtTheSelectionsEndsAndWidenItTowardsTheStartAndTheEnd() throws Exception {
		TextDraw view = open(new File(FileStorage.getRootPath(), "handles.txt")).readerView;
		// on a line's text (the host measures a character a pixel wide)
		float x = 40;
		float y = view.getHeight() * 0.3f;
		longPress(view, x, y);
		long now = SystemClock.uptimeMillis();
		// Lifting the finger after the long press sets the selection as the current item.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		FavoriteRange item = ApplicationInit.getCurrentItem();
		long start = item.getStart();
		long end = item.getEnd();

		// the handles' stems stand at the pressed character's two sides, on its line
		final List<float[]> stems = new ArrayList<float[]>();
		final float[] circles = new float[4];
		// Draws the view onto a canvas whose drawBitmap records where the handle images go, found
		// by comparing each bitmap with TxtParagraph's handle bitmaps; any other bitmap is
		// ignored.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				if (bitmap == TxtParagraph.getStartLineBitmap() || bitmap == TxtParagraph.getEndLineBitmap()) {
					// Stems are kept by their top-left corner, in the order they are drawn.
					stems.add(new float[] { left, top });
				} else if (bitmap == TxtParagraph.getStartCircleBitmap() || bitmap == TxtParagraph.getEndCircleBitmap()) {
					// circles holds the start circle's centre in slots 0 and 1 and the end
					// circle's centre in slots 2 and 3.
					int i = bitmap == TxtParagraph.getStartCircleBitmap() ? 0 : 2;
					// The centre is the left edge plus half the width in whole pixels: a circle 31
					// pixels wide drawn at 100 has its centre at 115.
					circles[i] = left + bitmap.getWidth() / 2;
					circles[i + 1] = top + bitmap.getHeight() / 2;
				}
			}
		});
		assertEquals(2, stems.size());
		float[] from = stems.get(0);
		float[] to = stems.get(1);
		// The start stem is left of the end stem, and both are within 20 pixels of the press,
		// because the selected character at x=40 is one pixel wide.
		assertTrue(from[0] < to[0] && Math.abs(from[0] - x) < 20 && Math.abs(to[0] - x) < 20);
		// An equal top puts both stems on one line.
		assertEquals(from[1], to[1], 0f);
		assertTrue(Math.abs(y - from[1]) < 50);

		// the start handle held by the middle of its circle, where it is drawn, and drawn to the left takes the
		// selection's start there
		drag(view, circles[0], circles[1], -15);
		assertTrue(ApplicationInit.getCurrentItem().getStart() < start);
		assertEquals(end, ApplicationInit.getCurrentItem().getEnd());

		// the end handle held by the middle of its circle and drawn to the right along its line takes the
		// selection's end there, not on a line below (a line, one paragraph, holds some 60)
		start = ApplicationInit.getCurrentItem().getStart();
		drag(view, circles[2], circles[3], 15);
		assertEquals(start, ApplicationInit.getCurrentItem().getStart());
		// The end grows, but by under 30; a move onto the line below would add about 60, a whole
		// line.
		assertTrue(ApplicationInit.getCurrentItem().getEnd() > end && ApplicationInit.getCurrentItem().getEnd() < end + 30);
	}

	/** a finger put down at x, y, moved dx along the line and lifted */
	private static void drag(TextDraw view, float x, float y, float dx) throws Exception {
		// Down, a move at 100 ms and up at 200 ms, all at one height, so the drag stays on its
		// line.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x + dx, y, 0));
		idle();
	}

	/** a book of its own, opened from its tile on the shelf after the app's start from the launcher, with no turn animation */
	private static TextViewerActivity open(File book) throws Exception {
		// With the turn animation off, page changes show at once; restoreTheSettings turns it back
		// on.
		ReadSettings.getInstance().setFlipEnabled(false);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			text.append("Paragraph ").append(i).append(" of the book that the reader lays out in pages.\n");
		}
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), text.toString().getBytes("UTF-8"));
		// The intent is the one ShelfFolderTest.tapped builds for the book's tile.
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, ShelfFolderTest.tapped(book)).setup().get();
		// Up to 100 idles for the first page with text.
		for (int i = 0; i < 100 && !hasText(reader.readerView.getCurrentPage()); i++) {
			idle();
		}
		return reader;
	}

	/**
	 * a finger held on the page until the long press and its selection handles come: the press counts on the
	 * looper's clock, the handles half a second later on the wall clock (LongPressTask's Timer); lifted sooner,
	 * the selection is one character with no handles and no popup
	 */
	private static void longPress(TextDraw view, float x, float y) throws Exception {
		// a long press counts a second after the page is laid out
		Thread.sleep(1100);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// 1500 ms of looper time passes the long press's timeout in one step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// Ten rounds of an 80 ms sleep plus the idle's 20 ms give a second of wall time, past the
		// half second the handles wait for.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(80);
			idle();
		}
	}

	/** a long press on the text, and the finger lifted: the passage is selected and the note popup shows */
	private static void select(TextDraw view, float x, float y) throws Exception {
		longPress(view, x, y);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static int notes(File book) {
		Cursor cursor = BookDatabase.getInstance().queryNotes(book.getAbsolutePath(), 0, null, 0, null);
		// The cursor is closed even when getCount throws.
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	private static ListView findList(View view) {
		// Searches depth first through the children in order and returns the first ListView found,
		// or null when there is none.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	private static boolean hasText(TextPage page) {
		return page != null && page.getParagraphs().size() > 0;
	}

	private static void idle() throws InterruptedException {
		// Runs the main looper's tasks due within 100 ms of its clock, then sleeps 20 ms of real
		// time so the Timer and other threads can move on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}
}
