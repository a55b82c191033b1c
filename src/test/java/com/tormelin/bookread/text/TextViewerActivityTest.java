package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.database.BookDatabase;
import com.tormelin.setting.ReadSettings;
import com.tormelin.host.FileBrowse;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TextViewerActivityTest {

	private Context app;
	private File book;

	@Before
	public void writeBook() throws Exception {
		app = RuntimeEnvironment.getApplication();
		book = new File(app.getFilesDir(), "reader.txt");
		StringBuilder text = new StringBuilder();
		// 600 lines, 58 bytes each plus the digits of the number: 36490 bytes in all
		for (int i = 0; i < 600; i++) {
			text.append("Paragraph ").append(i).append(" of the book that the reader lays out in pages.\n");
		}
		FileOutputStream out = new FileOutputStream(book);
		// ASCII only, so GBK gives one byte per character and page positions compare directly with
		// book.length()
		out.write(text.toString().getBytes("GBK"));
		out.close();
		ReadSettings.getInstance().setFlipEnabled(false);
	}

	@Test
	public void aJumpByPercentIsUndoneByBackAndRedoneByForward() throws Exception {
		TextViewerActivity reader = open().get();
		long start = reader.readerView.getPageStartPos();

		// a seek on the progress panel's bar, let go half way
		SeekBar bar = reader.progressSeekBar;
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		// for this 36490-byte book the jump must land after byte 14596 and at or before byte 18245
		bar.setProgress(500);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		long middle = waitForMove(reader, start);
		assertTrue("the jump lands in the middle of the book: " + middle,
				middle > book.length() * 2 / 5 && middle <= book.length() / 2);

		// back returns to exactly the page held before the jump, and forward to the page it landed
		// on
		reader.findViewById(R.id.btn_history_back).performClick();
		assertEquals(start, waitForMove(reader, middle));
		reader.findViewById(R.id.btn_history_forward).performClick();
		assertEquals(middle, waitForMove(reader, start));
	}

	@Test
	public void theReadingPlaceIsSavedOnLeavingAndRestoredOnReopening() throws Exception {
		ActivityController<TextViewerActivity> first = open();
		first.get().jumpToPercent(0.5f);
		long place = waitForMove(first.get(), first.get().readerView.getPageStartPos());
		// the place is saved as the reader leaves and is destroyed
		first.pause().stop().destroy();

		TextViewerActivity again = open().get();
		assertEquals(place, again.readerView.getPageStartPos());
	}

	@Test
	public void theBookmarkButtonKeepsABookmarkUnderTheBooksPathAtItsPlaceAndRemovesIt() throws Exception {
		TextViewerActivity reader = open().get();
		long place = reader.readerView.getPageStartPos();
		reader.findViewById(R.id.btn_bookmark).performClick();
		// a bookmark is kept under the book's path and the page start
		assertTrue(BookDatabase.getBookMarkStore().existsAt(book.getPath(), place, 0));
		// a second mark elsewhere in the book is kept beside the first
		reader.jumpToPercent(0.5f);
		long middle = waitForMove(reader, place);
		reader.findViewById(R.id.btn_bookmark).performClick();
		assertTrue(BookDatabase.getBookMarkStore().existsAt(book.getPath(), middle, 0));
		// a second tap at the same place removes that mark only, and the first one stays
		reader.findViewById(R.id.btn_bookmark).performClick();
		assertFalse(BookDatabase.getBookMarkStore().existsAt(book.getPath(), middle, 0));
		assertTrue(BookDatabase.getBookMarkStore().existsAt(book.getPath(), place, 0));
	}

	@Test
	public void theOpenFileButtonOpensTheBooksFileAgain() throws Exception {
		TextViewerActivity reader = open().get();
		reader.showBottomBar();
		reader.findViewById(R.id.btn_open_file).performClick();
		Intent opened = shadowOf(reader).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(book.getPath(), opened.getStringExtra("absolutePath"));
		// opening the file again hides the bottom bar
		assertEquals(View.GONE, reader.findViewById(R.id.bottom_bar).getVisibility());
	}

	@Test
	public void theMenusFindButtonShowsTheSearchField() throws Exception {
		TextViewerActivity reader = open().get();
		reader.showBottomBar();
		reader.findViewById(R.id.btn_menu_search).performClick();
		assertEquals(View.GONE, reader.findViewById(R.id.bottom_bar).getVisibility());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.top_bar).getVisibility());
		// the search field takes the focus once it is shown
		assertTrue(reader.findViewById(R.id.search_input).isFocused());
	}

	private ActivityController<TextViewerActivity> open() throws Exception {
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class,
				FileBrowse.open(book)).setup();
		for (int i = 0; i < 100 && !hasText(controller.get().readerView.getCurrentPage()); i++) {
			idle();
		}
		assertTrue("the book is shown", hasText(controller.get().readerView.getCurrentPage()));
		return controller;
	}

	/** waits until the page shown starts elsewhere than from, and gives where it starts */
	private static long waitForMove(TextViewerActivity reader, long from) throws Exception {
		// up to 100 rounds for the page to move, then five more so it settles; if it never moves,
		// from is returned
		for (int i = 0; i < 100 && reader.readerView.getPageStartPos() == from; i++) {
			idle();
		}
		for (int i = 0; i < 5; i++) {
			idle();
		}
		return reader.readerView.getPageStartPos();
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}

	private static boolean hasText(TextPage page) {
		return page != null && page.getParagraphs().size() > 0;
	}
}
