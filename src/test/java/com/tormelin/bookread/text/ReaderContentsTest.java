package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenlevel.pandreader.R;
import com.tormelin.ApplicationInit;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.BookNoteActivity;
import com.tormelin.favorite.data.FavoriteRange;
import com.tormelin.setting.ReadSettings;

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
		ReadSettings.getInstance().setFlipEnabled(false);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			text.append("Paragraph ").append(i).append(" of the book.\n");
		}
		File book = new File(app.getFilesDir(), "marks.txt");
		Files.write(book.toPath(), text.toString().getBytes("UTF-8"));
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				new Intent(app, TextViewerActivity.class).putExtra("absolutePath", book.getPath())).setup().get();
		waitFor(reader, -1);
		long start = reader.readerView.getPageStartPos();

		// a bookmark at the middle of the book, from the reader's bookmark button
		reader.jumpToPercent(0.5f);
		long middle = waitFor(reader, start);
		reader.findViewById(R.id.btn_bookmark).performClick();
		// a note on a passage further on, as the reader keeps a selection marked as a note
		reader.jumpToPercent(0.8f);
		long later = waitFor(reader, middle);
		FavoriteRange range = new FavoriteRange();
		range.setStart(later);
		range.setEnd(later + 20);
		range.setNoteText("worth rereading");
		ApplicationInit.setCurrentItem(range);
		reader.addNoteFromSelection();
		reader.jumpToPercent(0f);
		waitFor(reader, later);

		// the reader opens its contents screen for a result
		Intent contents = new Intent(reader, ContentActivity.class).putExtra("absolutePath", book.getPath())
				.putExtra(BookNoteActivity.TYPE_KEY, BookNoteActivity.TYPE_BOOK).putExtra("bookName", book.getPath());
		reader.startActivityForResult(contents, 1);
		ShadowActivity.IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();

		ContentActivity screen = open(request.intent, reader);
		screen.findViewById(R.id.bookmark_1).performClick();
		ListView marks = shownList(screen);
		assertEquals(1, marks.getAdapter().getCount());
		marks.performItemClick(marks.getChildAt(0), 0, 0);
		assertTrue(screen.isFinishing());
		shadowOf(reader).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(middle, waitFor(reader, 0));

		screen = open(request.intent, reader);
		screen.findViewById(R.id.booknote_1).performClick();
		ListView notes = shownList(screen);
		assertEquals(1, notes.getAdapter().getCount());
		notes.performItemClick(notes.getChildAt(0), 0, 0);
		assertTrue(screen.isFinishing());
		shadowOf(reader).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(later, waitFor(reader, middle));
	}

	private static ContentActivity open(Intent intent, TextViewerActivity reader) {
		ContentActivity screen = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		shadowOf(screen).setCallingActivity(reader.getComponentName());
		return screen;
	}

	/** the list of the tab page that shows in the screen's frame, laid out */
	private static ListView shownList(ContentActivity screen) {
		ViewGroup frame = (ViewGroup) screen.findViewById(R.id.frame);
		View page = frame.getChildAt(frame.getChildCount() - 1);
		ListView list = (ListView) page.findViewById(R.id.listView);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** waits until the reader shows a page with text starting elsewhere than from, and gives where it starts */
	private static long waitFor(TextViewerActivity reader, long from) throws Exception {
		for (int i = 0; i < 100 && (!hasText(reader.readerView.getCurrentPage()) || reader.readerView.getPageStartPos() == from); i++) {
			idle();
		}
		for (int i = 0; i < 5; i++) {
			idle();
		}
		assertTrue(hasText(reader.readerView.getCurrentPage()));
		return reader.readerView.getPageStartPos();
	}

	private static boolean hasText(TextPage page) {
		return page != null && page.getParagraphs().size() > 0;
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}
}
