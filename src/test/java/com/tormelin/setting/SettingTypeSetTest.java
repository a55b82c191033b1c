package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.fenlevel.pandreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingTypeSetTest {

	/** The typeset, reading-UI and font-type screens, opened from SettingAll, store what is picked there. */
	@Test
	public void typesetAndReadingUiChoicesAreStored() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SettingAllTest.hostDownloadService(app);
		SettingAll settings = Robolectric.buildActivity(SettingAll.class, new Intent(app, SettingAll.class)).setup().get();

		settings.findViewById(R.id.typeset_setting_layout).performClick();
		SettingTypeSet typeset = Robolectric.buildActivity(SettingTypeSet.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		typeset.findViewById(R.id.btn_turn_page_lr).performClick();
		SeekBar left = (SeekBar) typeset.findViewById(R.id.seekbar_padding_left);
		int before = left.getProgress();
		typeset.findViewById(R.id.btn_padding_left_add).performClick();

		settings.findViewById(R.id.read_setting_layout).performClick();
		SettingReadUIActivity readUi = Robolectric.buildActivity(SettingReadUIActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		boolean chapterName = ReadSettings.getInstance().isShowChapterName();
		readUi.findViewById(R.id.chapter_name_control).performClick();
		boolean fullScreen = ReadSettings.getInstance().isFullScreen();
		readUi.findViewById(R.id.screen_checkbox).performClick();
		// the preview shows the status bar only outside full screen
		assertEquals(fullScreen ? View.VISIBLE : View.GONE, readUi.findViewById(R.id.state_bar).getVisibility());

		settings.findViewById(R.id.label_font_type).performClick();
		SettingFontType fontType = Robolectric.buildActivity(SettingFontType.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		boolean bold = ReadSettings.getInstance().getBoldStyle() != null;
		fontType.findViewById(R.id.font_bold).performClick();

		ReadSettings.resetTemp();
		ReadSettings stored = ReadSettings.getInstance();
		assertEquals(1, stored.getTurnMode());
		assertNotEquals(before, left.getProgress());
		assertEquals(left.getProgress(), stored.getPaddingLeft());
		assertEquals(!chapterName, stored.isShowChapterName());
		assertEquals(!fullScreen, stored.isFullScreen());
		assertEquals(!bold, stored.getBoldStyle() != null);
	}
}
