/*
 * Checks that choices made in SettingTypeSet, SettingReadUIActivity and SettingFontType reach the
 * ReadSettings singleton and any TextViewerActivity opened afterwards. Each screen is opened by
 * clicking its row in SettingAll; Robolectric only records the intent, so the test builds the
 * screen from getNextStartedActivity. Readers are built from an intent whose absolutePath extra
 * names a small GBK text file. To check what was stored, the tests call ReadSettings.resetTemp
 * before reading the values back through getInstance.
 */
package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.LayoutPadding;
import com.tormelin.helper.AppHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingTypeSetTest {

	/**
	 * The singleton outlives each test, so flip mode 1 and top padding 10 are put back here. Other
	 * values these tests toggle (left padding, chapter name, full screen, bold, line spacing) are
	 * left as changed.
	 */
	@After
	public void restoreTheTurnModeAndTopPadding() {
		ReadSettings.getInstance().setFlipMode(1);
		ReadSettings.getInstance().setPaddingTop(10);
	}

	/** A margin changed in the typeset screen is the margin of the pages of a reader opened afterwards. */
	@Test
	public void aMarginChangedInTheTypesetReachesAReaderOpenedAfterwards() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SettingAllTest.hostDownloadService(app);
		File book = new File(app.getFilesDir(), "margins.txt");
		// The book is written in GBK bytes; the reader opens it by the path in the absolutePath
		// extra.
		Files.write(book.toPath(), "A book to read with other margins.\n".getBytes("GBK"));
		Intent open = new Intent(app, TextViewerActivity.class).putExtra("absolutePath", book.getPath());
		SettingAll settings = Robolectric.buildActivity(SettingAll.class, new Intent(app, SettingAll.class)).setup().get();
		settings.findViewById(R.id.typeset_setting_layout).performClick();
		SettingTypeSet typeset = Robolectric.buildActivity(SettingTypeSet.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// turning up and down, the text starts below the top margin
		typeset.findViewById(R.id.btn_turn_page_ud).performClick();
		// This is the top padding of a reader opened with up-and-down turning, taken before the
		// margin is raised.
		int before = Robolectric.buildActivity(TextViewerActivity.class, open).setup().get().readerView.getPaddingTop();

		typeset.findViewById(R.id.btn_padding_top_add).performClick();
		typeset.findViewById(R.id.btn_padding_top_add).performClick();
		TextDraw reader = Robolectric.buildActivity(TextViewerActivity.class, open).setup().get().readerView;
		// The expected padding is recomputed from the stored dp value through dipToPxInt, so the
		// test does not depend on how much one click adds.
		int top = AppHelper.dipToPxInt(ReadSettings.getInstance().getPaddingTop());
		// This proves the two clicks changed the margin; otherwise the equalities below would pass
		// trivially.
		assertNotEquals(before, top);
		assertEquals(top, reader.getPaddingTop());
		// The reader's padding and the LayoutPadding value must agree, so both are compared with
		// the same number.
		assertEquals(top, LayoutPadding.getPadding().top);
	}

	/**
	 * Full screen, chosen in the reading-UI screen, covers the status bar in a reader opened afterwards, and the line
	 * spacing chosen in SettingAll spaces its lines.
	 */
	@Test
	public void fullScreenAndLineSpacingReachAReaderOpenedAfterwards() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SettingAllTest.hostDownloadService(app);
		File book = new File(app.getFilesDir(), "screen.txt");
		Files.write(book.toPath(), "A book to read on the whole screen.\n".getBytes("GBK"));
		Intent open = new Intent(app, TextViewerActivity.class).putExtra("absolutePath", book.getPath());
		SettingAll settings = Robolectric.buildActivity(SettingAll.class, new Intent(app, SettingAll.class)).setup().get();
		// The seek bar is set 5 above the stored spacing, and the reader's line height is expected
		// to grow by exactly 5. For example, spacing 10 gives progress 15 and a height of before +
		// 5.
		int spacing = ReadSettings.getInstance().getLineSpacing();
		int before = Robolectric.buildActivity(TextViewerActivity.class, open).setup().get().readerView.getLineHeight();
		((SeekBar) settings.findViewById(R.id.line_spacing_seekbar)).setProgress(spacing + 5);
		settings.findViewById(R.id.read_setting_layout).performClick();
		SettingReadUIActivity readUi = Robolectric.buildActivity(SettingReadUIActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();

		// Toggling twice checks both states, full screen and not, whatever the starting value.
		// Each round opens a new reader and compares its FLAG_FULLSCREEN bit with isFullScreen.
		for (int i = 0; i < 2; i++) {
			readUi.findViewById(R.id.screen_checkbox).performClick();
			TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, open).setup().get();
			boolean covered = (reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
			assertEquals(ReadSettings.getInstance().isFullScreen(), covered);
			assertEquals(before + 5, reader.readerView.getLineHeight());
		}
	}

	/** The typeset, reading-UI and font-type screens, opened from SettingAll, store what is picked there. */
	@Test
	public void typesetAndReadingUiChoicesAreStored() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SettingAllTest.hostDownloadService(app);
		SettingAll settings = Robolectric.buildActivity(SettingAll.class, new Intent(app, SettingAll.class)).setup().get();

		settings.findViewById(R.id.typeset_setting_layout).performClick();
		SettingTypeSet typeset = Robolectric.buildActivity(SettingTypeSet.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// Left-right turning is stored as turn mode 1, which is asserted at the end.
		typeset.findViewById(R.id.btn_turn_page_lr).performClick();
		SeekBar left = (SeekBar) typeset.findViewById(R.id.seekbar_padding_left);
		// The progress is taken before the click so the later check can prove the add button moved
		// it.
		int before = left.getProgress();
		typeset.findViewById(R.id.btn_padding_left_add).performClick();

		settings.findViewById(R.id.read_setting_layout).performClick();
		SettingReadUIActivity readUi = Robolectric.buildActivity(SettingReadUIActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		boolean chapterName = ReadSettings.getInstance().isShowChapterName();
		readUi.findViewById(R.id.chapter_name_control).performClick();
		boolean fullScreen = ReadSettings.getInstance().isFullScreen();
		// fullScreen holds the value before this toggle. The preview bar is therefore VISIBLE when
		// fullScreen was true, because full screen is now off.
		readUi.findViewById(R.id.screen_checkbox).performClick();
		// the preview shows the status bar only outside full screen
		assertEquals(fullScreen ? View.VISIBLE : View.GONE, readUi.findViewById(R.id.state_bar).getVisibility());

		settings.findViewById(R.id.label_font_type).performClick();
		SettingFontType fontType = Robolectric.buildActivity(SettingFontType.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// Bold counts as on when a bold style is set, whatever that style is.
		boolean bold = ReadSettings.getInstance().getBoldStyle() != null;
		fontType.findViewById(R.id.font_bold).performClick();

		ReadSettings.resetTemp();
		ReadSettings stored = ReadSettings.getInstance();
		// Each stored value must be the toggled one: the turn mode from the left-right button, the
		// left margin equal to the bar, and chapter name, full screen and bold inverted.
		assertEquals(1, stored.getTurnMode());
		assertNotEquals(before, left.getProgress());
		assertEquals(left.getProgress(), stored.getPaddingLeft());
		assertEquals(!chapterName, stored.isShowChapterName());
		assertEquals(!fullScreen, stored.isFullScreen());
		assertEquals(!bold, stored.getBoldStyle() != null);
	}

	/** The turn mode picked in the typeset screen is still the stored one once the screen is left. */
	@Test
	public void theTurnModePickedInTheTypesetIsKeptWhenTheScreenIsLeft() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SettingAllTest.hostDownloadService(app);
		SettingAll settings = Robolectric.buildActivity(SettingAll.class, new Intent(app, SettingAll.class)).setup().get();
		settings.findViewById(R.id.typeset_setting_layout).performClick();
		ActivityController<SettingTypeSet> typeset = Robolectric.buildActivity(SettingTypeSet.class,
				shadowOf(settings).getNextStartedActivity()).setup();
		// The choice is made, then the screen is left through its back button and driven through
		// pause, stop and destroy, so any save on leaving has run.
		typeset.get().findViewById(R.id.btn_turn_page_ud).performClick();
		typeset.get().findViewById(R.id.common_back).performClick();
		typeset.pause().stop().destroy();

		ReadSettings.resetTemp();
		// 0 is the turn mode the up-and-down button stores, as opposed to 1 for left-right.
		assertEquals(0, ReadSettings.getInstance().getTurnMode());
	}
}
