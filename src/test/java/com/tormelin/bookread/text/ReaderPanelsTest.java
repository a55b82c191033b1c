package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.readfile.TxtContents;
import com.tormelin.bookread.text.textpanel.FlingHelper;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.database.BookDatabase;
import com.tormelin.host.FileBrowse;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.color.ColorPickerActivity;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The reader's menu grid, progress panel, status banner and colour options, on a book opened from the file manager. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPanelsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void restoreTheSettings() {
		app.getSharedPreferences("read_setting", 0).edit().clear().commit();
		ReadSettings.resetTemp();
		BookDatabase.getInstance().clearHistory();
	}

	@Test
	public void theMenuGridOpensTheReadersActionsByTheirCellsAndKeepsTheOrderADragGivesIt() throws Exception {
		TextViewerActivity reader = open("grid.txt").get();
		GridView grid = showGrid(reader);
		assertFalse(reader.topBar.getVisibility() == View.VISIBLE);
		assertEquals(reader.getString(R.string.menu_contents), label(grid, 0));

		// a cell held and dragged onto another takes its place, past the fixed cell 2, and keeps it
		drag(grid, 0, 4);
		assertEquals(reader.getString(R.string.menu_contents), label(grid, 4));
		assertEquals(reader.getString(R.string.menu_bookmark), label(grid, 0));
		assertEquals(reader.getString(R.string.menu_close), label(grid, 2));
		TextViewerActivity again = open("grid.txt").get();
		assertEquals(reader.getString(R.string.menu_contents), again.menuItems.get(4).get("text"));

		// a cell's tap runs its action: the contents of the book
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		assertFalse(reader.menuPanel.isShowing());
		assertEquals(TxtContents.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

		// the fixed cell closes the panel; the auto-scroll mode cell asks for a mode, which a paged book takes as 3
		showGrid(reader);
		grid.getChildAt(2).performClick();
		assertFalse(reader.menuPanel.isShowing());
		showGrid(reader);
		grid.performItemClick(grid.getChildAt(9), 9, 9);
		AlertDialog modes = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(modes).clickOnItem(0);
		modes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(3, ReadSettings.getInstance().getRollingType());
	}

	@Test
	public void theProgressPanelGoesBackToThePlaceBeforeAJumpAndShowsTheProgress() throws Exception {
		TextViewerActivity reader = open("jump.txt").get();
		reader.findViewById(R.id.more_setting).performClick();
		SeekBar bar = reader.progressSeekBar;
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(600);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle();
		long jumped = reader.readerView.getPageStartPos();
		assertTrue(jumped > 0);
		String shown = String.format(java.util.Locale.US, "%.1f%%", reader.readerView.getReadProgress() * 100);
		assertEquals(shown, reader.topProgressView.getText().toString());
		assertEquals(shown, reader.bottomProgressView.getText().toString());

		// the jump is kept once in the page history, when the pages are laid out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		View back = find(reader.bottomBar, reader.getString(R.string.progress_jump_back));
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(hasText(reader.readerView.getCurrentPage()));
		assertEquals(0, reader.readerView.getPageStartPos());
		// the label and the bar show the place gone back to
		assertEquals(0, bar.getProgress());
		assertEquals("0.0%", reader.percentText.getText().toString());
	}

	@Test
	public void theFontSizeBarLaysTheTextOutInTheSizeItIsLetGoAt() throws Exception {
		TextViewerActivity reader = open("size.txt").get();
		int before = reader.readerView.getCurrentPage().getParagraphs().size();
		SeekBar bar = reader.fontSizeSeekBar;
		int size = bar.getProgress() + 8;
		bar.setProgress(size);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idle();
		assertEquals(size, ReadSettings.getInstance().getTextSize());
		assertTrue(reader.readerView.getCurrentPage().getParagraphs().size() < before);
	}

	@Test
	public void thePagesBatteryReadingFollowsTheBattery() throws Exception {
		TextViewerActivity reader = open("battery.txt").get();
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		idle();
		// the battery line a turned page draws, and the banner of a scrolled one
		assertTrue(drawnTexts(null).contains("40%"));
		assertTrue(drawnTexts(reader.timeBatteryView).contains("40%"));
	}

	@Test
	public void theReaderHearsTheBatteryOnceWhileInFrontAndNotAfterItIsClosed() throws Exception {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		int before = shadowOf((Application) app).getReceiversForIntent(battery).size();
		ActivityController<TextViewerActivity> controller = open("away.txt");
		int reading = shadowOf((Application) app).getReceiversForIntent(battery).size();
		controller.pause().resume();
		assertEquals(reading, shadowOf((Application) app).getReceiversForIntent(battery).size());
		// closed while the book is read aloud
		PackageInfo speech = new PackageInfo();
		speech.packageName = "com.iflytek.speechcloud";
		shadowOf(app.getPackageManager()).installPackage(speech);
		controller.get().findViewById(R.id.btn_read_aloud).performClick();
		controller.pause().stop().destroy();
		assertEquals(before, shadowOf((Application) app).getReceiversForIntent(battery).size());
	}

	@Test
	public void aBookReadAloudKeepsItsOnePixelWindowWhileTheReaderIsAway() throws Exception {
		ActivityController<TextViewerActivity> controller = open("aloud.txt");
		TextViewerActivity reader = controller.get();
		// the speech app the engine hands the text to is installed
		PackageInfo speech = new PackageInfo();
		speech.packageName = "com.iflytek.speechcloud";
		shadowOf(app.getPackageManager()).installPackage(speech);
		reader.findViewById(R.id.btn_read_aloud).performClick();
		assertTrue(reader.readerView.isPlayBookMode());
		controller.pause().stop();
		Intent keep = shadowOf(reader).getNextStartedService();
		while (!keep.getComponent().getClassName().equals(OutKeepService.class.getName())) {
			keep = shadowOf(reader).getNextStartedService();
		}
		Robolectric.buildService(OutKeepService.class, keep).create();
		assertTrue(OutKeepService.isRunning);
		controller.start();
		assertEquals(OutKeepService.class.getName(), shadowOf(reader).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aColourOptionColoursThePageAndAColourPickedForTheOwnOptionIsKeptAndShown() throws Exception {
		ActivityController<TextViewerActivity> controller = open("colour.txt");
		TextViewerActivity reader = controller.get();
		showGrid(reader);
		reader.menuPanel.pager.setCurrentItem(1);
		idle();
		assertEquals(1, reader.pageIndex);

		// a preset: the parchment page of raw/skin_config
		TextView parchment = (TextView) reader.optionListView.getChildAt(0);
		assertEquals("Parchment", parchment.getText().toString());
		parchment.performClick();
		idle();
		assertEquals(0xFFF4ECD8, ReadSettings.getInstance().getBackgroundColor());
		assertEquals(0xFFF4ECD8, pageColor());
		assertFalse(reader.optionListView.getChildAt(0).performLongClick());

		// the own colours: a long tap opens the picker, whose page colour is kept and shown on return
		View own = reader.optionListView.getChildAt(reader.optionListView.getChildCount() - 1);
		assertTrue(own.performLongClick());
		controller.pause().stop();
		Intent picking = shadowOf(reader).getNextStartedActivity();
		assertEquals(1, picking.getIntExtra(ColorPickerActivity.EXTRA_MODE, 0));
		ActivityController<ColorPickerActivity> picker = Robolectric.buildActivity(ColorPickerActivity.class, picking).setup();
		View map = picker.get().findViewById(R.id.color_picker);
		float density = app.getResources().getDisplayMetrics().density;
		tap(map, map.getWidth() / 2, 32 * density + 20 * density);
		picker.get().findViewById(R.id.text_draw).performClick();
		picker.pause().stop().destroy();
		int picked = ReadSettings.getInstance().getBackgroundColor();
		assertNotEquals(0xFFF4ECD8, picked);
		controller.restart().resume();
		idle();
		assertEquals(picked, pageColor());
		ReadSettings.resetTemp();
		assertEquals(picked, ReadSettings.getInstance().getBackgroundColor());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pickers' colour maps are drawn, so a pick reads their colours
	public void theColourPickersPreviewShowsThePageColourAsThePageAndTheTextColourAsTheText() throws Exception {
		ActivityController<TextViewerActivity> controller = open("preview.txt");
		TextViewerActivity reader = controller.get();
		showGrid(reader);
		reader.menuPanel.pager.setCurrentItem(1);
		idle();
		View own = reader.optionListView.getChildAt(reader.optionListView.getChildCount() - 1);
		assertTrue(own.performLongClick());
		ActivityController<ColorPickerActivity> picker = Robolectric.buildActivity(ColorPickerActivity.class,
				shadowOf(reader).getNextStartedActivity()).setup();
		View map = picker.get().findViewById(R.id.color_picker);
		float density = app.getResources().getDisplayMetrics().density;
		// the upper picker takes the page colour, the lower one the text colour
		tap(map, map.getWidth() / 2, 32 * density + 20 * density);
		tap(map, map.getWidth() / 2, map.getHeight() - 20 * density);
		picker.pause();
		assertNotEquals(ReadSettings.getInstance().getBackgroundColor(), ReadSettings.getInstance().getTextColor());
		View demo = picker.get().findViewById(R.id.text_draw);
		assertEquals(ReadSettings.getInstance().getBackgroundColor(), ((ColorDrawable) demo.getBackground()).getColor());
		final List<Integer> textColors = new ArrayList<Integer>();
		demo.draw(new Canvas(Bitmap.createBitmap(demo.getWidth(), demo.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, int start, int end, float x, float y, Paint paint) {
				textColors.add(paint.getColor());
			}
		});
		assertEquals(ReadSettings.getInstance().getTextColor(), (int) textColors.get(0));
	}

	private static int pageColor() {
		return ReadPageOverlay.getInstance().getPageBitmap(false).getPixel(1, 1);
	}

	private GridView showGrid(TextViewerActivity reader) throws InterruptedException {
		find(reader.topBar, reader.getString(R.string.menu_button)).performClick();
		assertTrue(reader.menuPanel.isShowing());
		idle();
		View first = reader.menuPanel.pager.getChildAt(0);
		return (GridView) (first instanceof GridView ? first : reader.menuPanel.pager.getChildAt(1));
	}

	private static String label(GridView grid, int position) {
		return ((TextView) grid.getChildAt(position).findViewById(R.id.item_text)).getText().toString();
	}

	private static View find(View parent, String text) {
		ArrayList<View> found = new ArrayList<View>();
		parent.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		return found.get(0);
	}

	/** a press held on one cell, moved over another and let go */
	private static void drag(GridView grid, int from, int to) throws InterruptedException {
		View a = grid.getChildAt(from);
		View b = grid.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, b.getLeft() + 5, b.getTop() + 5, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, b.getLeft() + 5, b.getTop() + 5, 0));
		idle();
	}

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** the texts a view draws */
	private static List<String> drawnTexts(View view) {
		final List<String> texts = new ArrayList<String>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		if (view == null) {
			FlingHelper.getInstance().drawOffsetState(canvas);
		} else {
			view.draw(canvas);
		}
		return texts;
	}

	private ActivityController<TextViewerActivity> open(String name) throws Exception {
		File book = new File(app.getFilesDir(), name);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			text.append("Paragraph ").append(i).append(" of the book.\n");
		}
		Files.write(book.toPath(), text.toString().getBytes("UTF-8"));
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class,
				FileBrowse.open(book)).setup();
		for (int i = 0; i < 100 && !hasText(controller.get().readerView.getCurrentPage()); i++) {
			idle();
		}
		assertTrue(hasText(controller.get().readerView.getCurrentPage()));
		return controller;
	}

	private static boolean hasText(TextPage page) {
		return page != null && page.getParagraphs().size() > 0;
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}
}
