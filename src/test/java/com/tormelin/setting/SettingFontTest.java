/*
 * Drives the reading-scheme screen SettingFont under Robolectric. The test saves a scheme from the
 * current ReadSettings, then changes those settings, then opens the screen to apply and delete
 * that scheme. The helper choose taps the first row, picks an item from the dialog that opens, and
 * waits until the screen stops waiting before the test checks ReadSettings and the scheme folder.
 */
package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.changdulib.util.FileUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The saved reading schemes (SettingScheme/<name>/scheme.ini): each is listed; one chosen is
 * applied to the reading settings, or deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFontTest {

	/**
	 * operation is the index of the item in the row's dialog: the test uses 0 to apply the scheme
	 * and 1 to delete it. Only row 0 is ever chosen.
	 */
	private static void choose(SettingFont screen, int operation) throws InterruptedException {
		// The screen's list is taken as the first child of the content view, so this holds only
		// while SettingFont puts a ListView at its root.
		ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(operation);
		// the work runs in the background; its end hides the waiting dialog
		for (int i = 0; i < 500 && screen.isWaiting(); i++) {
			// Running the main looper lets the result posted by the background work hide the
			// waiting dialog. Up to 500 rounds of 10 ms bounds the wait at about five seconds
			// before assertFalse fails.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertFalse(screen.isWaiting());
	}

	@Test
	public void aSavedSchemeIsListedAppliedAndDeleted() throws Exception {
		ReadSettings settings = ReadSettings.getInstance();
		settings.setTextSize(9, true);
		settings.setBackgroundColor(0xFF336699, -1);
		settings.setBackgroundMode(2);
		settings.setPaddingTop(21);
		// The scheme is saved from the values just set (size 9, colour 0xFF336699, mode 2, top 21)
		// under the default scheme name from the resources.
		SettingSchemes.create();
		String name = RuntimeEnvironment.getApplication().getString(R.string.otherSetting_label_defaultScheme);
		File folder = new File(FileUtil.FileStorage.resolvePath("/SettingScheme/"), name);
		assertTrue(new File(folder, "scheme.ini").exists());
		// These differ from the saved values, so applying the scheme shows up as the old values
		// coming back.
		settings.setTextSize(2, true);
		settings.setBackgroundColor(0xFFFFFFFF, -1);
		settings.setPaddingTop(5);

		SettingFont screen = Robolectric.buildActivity(SettingFont.class).setup().get();
		ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// Exactly one row is expected, so no other scheme folder may exist under SettingScheme.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.magazine_name)).getText().toString().endsWith(name));

		choose(screen, 0);
		assertEquals(9, settings.getTextSize());
		assertEquals(0xFF336699, settings.getBackgroundColor());
		assertEquals(2, settings.getBackgroundType());
		assertEquals(21, settings.getPaddingTop());

		choose(screen, 1);
		assertFalse(folder.exists());
		// After the last scheme is deleted the list may have no adapter at all; that case counts
		// as zero rows.
		assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getCount());
	}
}
