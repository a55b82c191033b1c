package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.database.BookDatabase;
import com.tormelin.setting.ReadSettings;
import com.tormelin.host.FileBrowse;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reader's menus and the kinds of text book, each through the reader screen. */
@RunWith(RobolectricTestRunner.class)
public class ReaderMenusTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Read once per test instance, before the test changes it, and put back in restoreTheSettings.
	 */
	private final int textSize = ReadSettings.getInstance().getTextSize();

	@After
	public void restoreTheSettings() {
		// Size, day mode and reading history are reset so the next test opens its book with the
		// defaults.
		ReadSettings.getInstance().setTextSize(textSize, true);
		ReadSettings.getInstance().setMode(false);
		ReadSettings.getInstance().apply(app);
		BookDatabase.getInstance().clearHistory();
	}

	@Test
	public void anHtmlBookIsReadAsItsTextWithoutItsTags() throws Exception {
		// The title, style and script sit in the head and must not be shown; "&amp;" must read as
		// "&".
		StringBuilder html = new StringBuilder("<html><head><title>Tale</title><style>p {color: red}</style>"
				+ "<script type=\"text/javascript\">var shown = 1;</script></head><body>");
		for (int i = 0; i < 20; i++) {
			html.append("<p>Part ").append(i).append(" &amp; more</p>");
		}
		TextViewerActivity reader = open("tale.html", html.append("</body></html>").toString());
		StringBuilder shown = new StringBuilder();
		for (TxtParagraph p : reader.readerView.getCurrentPage().getParagraphs()) {
			shown.append(p.getText());
		}
		assertTrue(shown.toString(), shown.indexOf("Part 0 & more") >= 0 && shown.indexOf("Part 1 & more") >= 0);
		// "Tale" appears only in the title, so finding it means the head was shown.
		assertFalse(shown.toString(), shown.indexOf("<") >= 0 || shown.indexOf("Tale") >= 0);
		assertFalse("no style or script text: " + shown, shown.indexOf("color") >= 0 || shown.indexOf("var") >= 0);
	}

	@Test
	public void aLargerFontFromTheMenuLaysTheTextOutAgainWithLessOnThePage() throws Exception {
		TextViewerActivity reader = open("font.txt", book());
		int before = reader.readerView.getCurrentPage().getParagraphs().size();
		// Six presses raise the size by one each, to textSize + 6, and the seek bar follows.
		for (int i = 0; i < 6; i++) {
			reader.findViewById(R.id.font_num_max).performClick();
		}
		idle();
		assertEquals(textSize + 6, ReadSettings.getInstance().getTextSize());
		assertEquals(textSize + 6, reader.fontSizeSeekBar.getProgress());
		// The same page start holds fewer paragraphs at the larger size.
		assertTrue(reader.readerView.getCurrentPage().getParagraphs().size() < before);
	}

	@Test
	public void theDayAndNightButtonSwitchesToNightAndKeepsIt() throws Exception {
		TextViewerActivity reader = open("night.txt", book());
		assertTrue(ReadSettings.getInstance().isDayMode());
		reader.findViewById(R.id.btn_left).performClick();
		assertFalse(ReadSettings.getInstance().isDayMode());
		assertFalse(reader.dayMode);
		// kept for the next start
		assertTrue(app.getSharedPreferences("read_setting", 0).getBoolean("nightMode", false));
	}

	@Test
	public void theBrightnessButtonsBrightenTheWindow() throws Exception {
		TextViewerActivity reader = open("light.txt", book());
		int light = reader.brightnessController.getCurrentBrightness();
		reader.findViewById(R.id.lightness_num_min).performClick();
		int lower = reader.brightnessController.getCurrentBrightness();
		// Lowering brightness steps down by 5 and stops at 0.
		assertEquals(Math.max(0, light - 5), lower);
		assertEquals(lower, reader.brightnessSeekBar.getProgress());
		assertTrue(reader.getWindow().getAttributes().screenBrightness >= 0);
	}

	@Test
	public void theSettingsButtonShowsTheBrightnessBarWhichSetsTheWindowUntilTheSystemButtonTakesOver() throws Exception {
		TextViewerActivity reader = open("bar.txt", book());
		reader.findViewById(R.id.more_setting).performClick();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.bottom_bar).getVisibility());

		// a drag on the brightness bar shows its brightness and keeps it where it is let go
		SeekBar bar = reader.brightnessSeekBar;
		// setProgress alone does not keep the value; the listener's release is called as a drag's
		// end would call it.
		bar.setProgress(100);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(100, reader.brightnessController.getCurrentBrightness());
		// 100 of 255 gives a window brightness of about 0.39, within 0.02.
		assertEquals(100 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.02f);

		// the system button hands the brightness to the system, and back
		reader.findViewById(R.id.btn_lighting).performClick();
		assertTrue(ReadSettings.getInstance().isAutoBrightness());
		// BRIGHTNESS_OVERRIDE_NONE leaves the brightness to the system; the second press brings
		// back 100/255.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, reader.getWindow().getAttributes().screenBrightness, 0f);
		reader.findViewById(R.id.btn_lighting).performClick();
		assertFalse(ReadSettings.getInstance().isAutoBrightness());
		assertEquals(100 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.02f);

		reader.findViewById(R.id.common_back).performClick();
		assertTrue(reader.isFinishing());
	}

	@Test
	public void aSearchInsideTheBookShowsThePageOfTheWordFound() throws Exception {
		// an html book is searched in the text it is read as
		StringBuilder html = new StringBuilder("<html><body>");
		for (int i = 0; i < 300; i++) {
			// Only paragraphs 150 and 250 hold the word; all the others say "tale".
			html.append("<p>Part ").append(i).append(i == 150 || i == 250 ? " of the dragon</p>" : " of the tale</p>");
		}
		TextViewerActivity reader = open("search.html", html.append("</body></html>").toString());
		long start = reader.readerView.getPageStartPos();
		reader.searchInput.setText("dragon");
		reader.findViewById(R.id.btn_search).performClick();
		long first = searched(reader, start, "Part 150 of the dragon");
		// the same word again goes on to its next place
		reader.findViewById(R.id.btn_search).performClick();
		long second = searched(reader, first, "Part 250 of the dragon");
		// past the last place, and for a word the book lacks, the reader says none is found
		reader.findViewById(R.id.btn_search).performClick();
		waitForToast(reader.getString(R.string.nullforsearch));
		// Clearing the latest toast makes the next wait need a fresh toast with the same text.
		ShadowToast.reset();
		reader.searchInput.setText("unicorn");
		reader.findViewById(R.id.btn_search).performClick();
		waitForToast(reader.getString(R.string.nullforsearch));
		// Neither failed search moved the page off the second place.
		assertEquals(second, reader.readerView.getPageStartPos());
	}

	/** waits until the page shown moves on from from, checks that it holds the text, and gives where it starts */
	private static long searched(TextViewerActivity reader, long from, String text) throws Exception {
		for (int i = 0; i < 100 && reader.readerView.getPageStartPos() == from; i++) {
			idle();
		}
		StringBuilder shown = new StringBuilder();
		for (TxtParagraph p : reader.readerView.getCurrentPage().getParagraphs()) {
			shown.append(p.getText());
		}
		assertTrue(shown.toString(), shown.indexOf(text) >= 0);
		return reader.readerView.getPageStartPos();
	}

	private static void waitForToast(String text) throws Exception {
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle();
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPercentTypedInTheJumpDialogIsWhereTheReaderGoes() throws Exception {
		TextViewerActivity reader = open("jump.txt", book());
		reader.findViewById(R.id.btn_jump).performClick();
		AlertDialog jump = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) jump.findViewById(R.id.input_percent)).setText("50");
		jump.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Starting from "Paragraph 0 " keeps the loop going until a page without paragraph 0 has
		// been read.
		String first = "Paragraph 0 ";
		for (int i = 0; i < 100 && first.startsWith("Paragraph 0 "); i++) {
			idle();
			// a device draws the reader again, which loads the pages at the new place
			reader.readerView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
			TextPage page = reader.readerView.getCurrentPage();
			if (hasText(page)) {
				first = "";
				for (TxtParagraph p : page.getParagraphs()) first += p.getText();
			}
		}
		// The file is 7990 bytes (10 paragraphs of 25, 90 of 26, 200 of 27). Its half, 3995, lies
		// in paragraph 152, and the page shown must reach 155.
		assertTrue(first, !first.contains("Paragraph 0 ") && first.contains("Paragraph 155 "));
	}

	@Test
	public void aChmBookWhosePagesCannotBeTakenOutIsSaidToFailAndClosed() throws Exception {
		// a file that has only the archive's mark and no directory
		File book = new File(app.getFilesDir(), "manual.chm");
		Files.write(book.toPath(), "ITSF".getBytes("UTF-8"));
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				FileBrowse.open(book)).setup().get();
		idle();
		// The failure is told in a toast, and the reader finishes.
		assertEquals(reader.getString(R.string.chm_parser_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(reader.isFinishing());
	}

	private static String book() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			text.append("Paragraph ").append(i).append(" of the book.\n");
		}
		return text.toString();
	}

	private TextViewerActivity open(String name, String text) throws Exception {
		File book = new File(app.getFilesDir(), name);
		Files.write(book.toPath(), text.getBytes("UTF-8"));
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				FileBrowse.open(book)).setup().get();
		// Up to 100 rounds for the first page's text to load.
		for (int i = 0; i < 100 && !hasText(reader.readerView.getCurrentPage()); i++) {
			idle();
		}
		assertTrue(hasText(reader.readerView.getCurrentPage()));
		return reader;
	}

	private static boolean hasText(TextPage page) {
		return page != null && page.getParagraphs().size() > 0;
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}
}
