package com.tormelin.bookread.text.textpanel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.setting.ReadSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextDrawPagingTest {

	@Test
	public void aTxtBookOpensOnItsFirstPageAndTheVolumeKeyTurnsToTheNext() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File book = new File(app.getFilesDir(), "paging.txt");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			text.append("Paragraph ").append(i).append(" of the book that the reader lays out in pages.\n");
		}
		FileOutputStream out = new FileOutputStream(book);
		out.write(text.toString().getBytes("GBK"));
		out.close();

		// pages turn without the turn animation (the setting's other value)
		ReadSettings.getInstance().setFlipEnabled(false);
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				new Intent(app, TextViewerActivity.class).putExtra("absolutePath", book.getPath())).setup().get();
		TextDraw view = reader.readerView;
		for (int i = 0; i < 100 && !hasText(view.getCurrentPage()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		TextPage first = view.getCurrentPage();
		assertTrue("the first page holds the book's first paragraph", hasText(first)
				&& first.getParagraphs().getFirst().getText().toString().startsWith("Paragraph 0 "));
		long firstStart = view.getPageStartPos();

		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		for (int i = 0; i < 100 && view.getPageStartPos() == firstStart; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		TextPage next = view.getCurrentPage();
		assertNotNull(next);
		assertTrue("the next page starts further in the book", view.getPageStartPos() > firstStart);
		TxtParagraph top = next.getParagraphs().getFirst();
		assertTrue(top.getText().toString().startsWith("Paragraph "));
	}

	private static boolean hasText(TextPage page) {
		return page != null && page.getParagraphs().size() > 0;
	}
}
