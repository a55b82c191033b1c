package com.tormelin.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.TxtContents;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.FileUtil.FileStorage;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A book opened as the app opens one from its file browser or shelf (FileBrowserHelper.openFile): the
 * intent of the screen it starts. The storage has room, as a device's has.
 */
public final class FileBrowse {

	private FileBrowse() {
	}

	public static Intent open(File book) {
		// 100000 blocks, 50000 of them free and available. With ShadowStatFs's 4096-byte blocks
		// that is about 200 MB of room.
		ShadowStatFs.registerStats(FileStorage.getRootPath(), 100000, 50000, 50000);
		// A plain activity hosts the helper. What it starts is recorded, not launched.
		Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
		FileBrowserHelper.newInstance(browser).openFile(book);
		// Null if openFile started nothing.
		return shadowOf(browser).getNextStartedActivity();
	}

	/** the reader's contents, opened by its button for a result */
	public static TxtContents contents(TextViewerActivity reader) {
		reader.findViewById(R.id.btn_contents).performClick();
		// The contents screen is built from the very intent the reader started for a result.
		return Robolectric.buildActivity(TxtContents.class, shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();
	}

	/** a tap on the contents' entry at index, whose answer goes back to the reader */
	public static void pick(TextViewerActivity reader, TxtContents contents, int index) {
		// A null view, the entry's position and id 0 go to the list's item listener. That listener
		// sets the contents' result.
		contents.listView.performItemClick(null, index, 0);
		// receiveResult finds the request code by the intent the reader started, which is the
		// contents' own intent.
		shadowOf(reader).receiveResult(contents.getIntent(), shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
	}

	/** the reader the file browser opens the book in */
	public static TextViewerActivity read(File book) {
		Intent read = open(book);
		// Fails here if the browser chose a screen other than the text reader.
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		return Robolectric.buildActivity(TextViewerActivity.class, read).setup().get();
	}

	/** the text of the reader's first page, once it is laid out */
	public static String firstPage(TextViewerActivity reader) throws InterruptedException {
		TextDraw view = reader.readerView;
		// Up to 100 rounds of 100 ms looper time and a real 20 ms each, until a page with
		// paragraphs exists.
		for (int i = 0; i < 100 && (view.getCurrentPage() == null || view.getCurrentPage().getParagraphs().isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		StringBuilder shown = new StringBuilder();
		for (TxtParagraph p : view.getCurrentPage().getParagraphs()) {
			shown.append(p.getText());
		}
		// trim drops the line breaks around the joined paragraphs.
		return shown.toString().trim();
	}

	/** the text of the page shown, once it is the text awaited (or after a generous wait) */
	public static String shown(TextViewerActivity reader, String awaited) throws InterruptedException {
		// Stays null if no page was ever laid out.
		String text = null;
		// Stops as soon as the awaited text shows. Otherwise the last text seen is returned, so
		// the caller's assertion shows it.
		for (int i = 0; i < 100 && !awaited.equals(text); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			TextDraw view = reader.readerView;
			if (view.getCurrentPage() != null && !view.getCurrentPage().getParagraphs().isEmpty()) {
				StringBuilder shown = new StringBuilder();
				for (TxtParagraph p : view.getCurrentPage().getParagraphs()) {
					shown.append(p.getText());
				}
				text = shown.toString().trim();
			}
		}
		return text;
	}
}
