package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.database.BookDatabase;
import com.tormelin.host.FileBrowse;
import com.tormelin.setting.ReadSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Auto page and auto scroll, started from the reader's menu on a book the file browser opens. */
@RunWith(RobolectricTestRunner.class)
public class AutoPageTest {

	@After
	public void restoreTheSettings() {
		ReadSettings.getInstance().setFlipMode(1);
		ReadSettings.getInstance().setFlipEnabled(true);
		ReadSettings.getInstance().setRollingSpeed(ReadSettings.getInstance().getRollingType(), 50, true);
		BookDatabase.getInstance().clearHistory();
	}

	@Test
	public void autoPageTurnsThePagesUntilItsPanelIsLeft() throws Exception {
		ReadSettings.getInstance().setFlipEnabled(false);
		TextViewerActivity reader = open("autopage.txt");
		TextDraw view = reader.readerView;
		long start = view.getPageStartPos();
		// the fastest speed: a page every 2 s
		ReadSettings.getInstance().setRollingType(3);
		ReadSettings.getInstance().setRollingSpeed(3, 99, true);
		ReadSettings.getInstance().setRollingType(0);

		reader.findViewById(R.id.btn_auto_page).performClick();
		assertTrue(reader.isAutoPageTurning());
		long second = waitFor(reader, start);
		assertTrue("the next page came by itself", second > start);
		long third = waitFor(reader, second);
		assertTrue("and the one after it", third > second);

		// a tap on the page while it runs shows the auto-scroll panel
		View panel = (View) reader.findViewById(R.id.panel_booster_opeat).getParent();
		assertEquals(View.GONE, panel.getVisibility());
		tap(view);
		idle();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// its exit ends auto page; the turn mode and the speed of scrolling stay as they were
		reader.findViewById(R.id.btn_rolling_exit).performClick();
		for (int i = 0; i < 30; i++) {
			idle();
		}
		assertFalse(reader.isAutoPageTurning());
		long stopped = view.getPageStartPos();
		for (int i = 0; i < 30; i++) {
			idle();
			Thread.sleep(80);
		}
		assertEquals("no page turns after the exit", stopped, view.getPageStartPos());
		assertEquals(1, ReadSettings.getInstance().getTurnMode());
		assertEquals(0, ReadSettings.getInstance().getRollingType());
	}

	@Test
	public void autoPageEndsByItselfOnTheBooksLastPage() throws Exception {
		ReadSettings.getInstance().setFlipEnabled(false);
		TextViewerActivity reader = open("short.txt", 40);
		ReadSettings.getInstance().setRollingType(3);
		ReadSettings.getInstance().setRollingSpeed(3, 99, true);
		ReadSettings.getInstance().setRollingType(0);

		reader.findViewById(R.id.btn_auto_page).performClick();
		for (int i = 0; i < 400 && reader.isAutoPageTurning(); i++) {
			idle();
		}
		assertFalse("auto page stopped", reader.isAutoPageTurning());
		assertTrue("on the last page", reader.readerView.getReadProgress() > 0.99f);
		assertEquals(0, ReadSettings.getInstance().getRollingType());
	}

	@Test
	public void autoScrollMovesTheScrolledTextUpPastThePagesLaidOutAtItsStart() throws Exception {
		ReadSettings.getInstance().setFlipMode(0);
		ReadSettings.getInstance().setRollingSpeed(ReadSettings.getInstance().getRollingType(), 99, true);
		TextViewerActivity reader = open("autoscroll.txt");
		TextDraw view = reader.readerView;
		float top = view.getOffsetY();
		// the scrolled text is laid out a few screens ahead: about 1,900 bytes of this book
		long ahead = 3000;

		reader.findViewById(R.id.btn_auto_page).performClick();
		for (int i = 0; i < 600 && view.getCurrentCharOffset() <= ahead; i++) {
			idle();
		}
		assertTrue("the text moved up", view.getOffsetY() != top);
		assertTrue("the text further on was laid out as it came: " + view.getCurrentCharOffset(), view.getCurrentCharOffset() > ahead);
		reader.findViewById(R.id.btn_rolling_exit).performClick();
	}

	@Test
	public void theSpeedLabelsSaveTheSpeedTheirBarShows() throws Exception {
		ReadSettings.getInstance().setFlipEnabled(false);
		TextViewerActivity reader = open("speed.txt");
		reader.findViewById(R.id.btn_auto_page).performClick();
		tap(reader.readerView);
		idle();
		SeekBar bar = (SeekBar) reader.findViewById(R.id.bar_rolling);
		int speed = bar.getProgress();

		reader.findViewById(R.id.label_slow).performClick();
		reader.findViewById(R.id.label_slow).performClick();
		reader.findViewById(R.id.label_rapid).performClick();
		assertEquals(speed - 1, bar.getProgress());
		// the speed kept, as the next start reads it
		ReadSettings.getInstance().setRollingType(ReadSettings.getInstance().getRollingType());
		assertEquals(speed - 1, ReadSettings.getInstance().getRollingSpeed());
		reader.findViewById(R.id.btn_rolling_exit).performClick();
	}

	/** the file browser opens the book in the reader, which shows its first page */
	private static TextViewerActivity open(String name) throws Exception {
		return open(name, 400);
	}

	private static TextViewerActivity open(String name, int paragraphs) throws Exception {
		File book = new File(FileStorage.getRootPath(), name);
		book.getParentFile().mkdirs();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < paragraphs; i++) {
			text.append("Paragraph ").append(i).append(" of the book that the reader lays out in pages.\n");
		}
		FileOutputStream out = new FileOutputStream(book);
		out.write(text.toString().getBytes("UTF-8"));
		out.close();
		Intent read = FileBrowse.open(book);
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, read).setup().get();
		waitFor(reader, -1);
		return reader;
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() * 0.8f;
		float y = view.getHeight() * 0.5f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** runs the main looper until the reader shows a page starting elsewhere than from, and gives where it starts */
	private static long waitFor(TextViewerActivity reader, long from) throws Exception {
		TextDraw view = reader.readerView;
		for (int i = 0; i < 300 && (!hasText(view.getCurrentPage()) || view.getPageStartPos() == from); i++) {
			idle();
		}
		assertTrue(hasText(view.getCurrentPage()));
		return view.getPageStartPos();
	}

	private static boolean hasText(TextPage page) {
		return page != null && page.getParagraphs().size() > 0;
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}
}
