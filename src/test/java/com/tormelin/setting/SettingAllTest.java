package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.AboutActivity;
import com.tormelin.AppConfig;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.bookread.EyestrainManager;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.power.PowerSetting;
import com.tormelin.zone.ndaction.NdAction;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingAllTest {

	/**
	 * Registers the binder of a created DownloadManagerService so bindService reaches it under
	 * Robolectric. It must run before a settings screen is built.
	 */
	public static void hostDownloadService(Context app) {
		Intent download = new Intent(app, DownloadManagerService.class);
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
				Robolectric.buildService(DownloadManagerService.class, download).create().get().onBind(download));
	}

	/** A page's "setting" link opens SettingAll (so does the side menu); each choice is stored where the reader reads it. */
	@Test
	public void choicesAreSavedForTheReader() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		hostDownloadService(app);
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		NdAction.Entity link = NdAction.Entity.parse("ndaction:setting()");
		// The link runs as a page's WebView would run it, and the activity it starts is the
		// SettingAll to test.
		NdAction.createAction(page, link.getAction()).performAction(new WebView(page), link, null, false);
		SettingAll screen = Robolectric.buildActivity(SettingAll.class, shadowOf(page).getNextStartedActivity()).setup().get();

		screen.findViewById(R.id.turn_page_ud_tv).performClick();
		screen.findViewById(R.id.screen_orientation_2).performClick();
		((SeekBar) screen.findViewById(R.id.line_spacing_seekbar)).setProgress(7);
		((SeekBar) screen.findViewById(R.id.font_spacing_seekbar)).setProgress(3);
		// Each toggle is read before its click, because its starting value depends on earlier
		// state. The checks then expect the opposite value.
		boolean animationBefore = ReadSettings.getInstance().isDownloadAnimation();
		screen.findViewById(R.id.panel_download_animation).performClick();
		boolean soundBefore = ReadSettings.getInstance().isDownloadSound();
		screen.findViewById(R.id.checkbox_download_sound).performClick();
		screen.findViewById(R.id.eye_strain_2).performClick();
		screen.findViewById(R.id.screen_on_2).performClick();
		// The page options are read before their dialog opens, for the same reason.
		boolean soundKey = ReadSettings.getInstance().isTurnBySoundKey();
		boolean oneLine = ReadSettings.getInstance().isSaveOneLine();
		boolean turnNext = ReadSettings.getInstance().isAlwaysTurnNext();
		screen.findViewById(R.id.panel_page_setting).performClick();
		AlertDialog pageOptions = (AlertDialog) ShadowDialog.getLatestDialog();
		pageOptions.findViewById(R.id.panel_turn_by_soundkey).performClick();
		pageOptions.findViewById(R.id.checkBox_save_one_line).performClick();
		pageOptions.findViewById(R.id.panel_always_turn_next).performClick();
		// The three page options are confirmed with the positive button before their values are
		// checked.
		pageOptions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		boolean signTip = AppHelper.isSignTipEnabled();
		screen.findViewById(R.id.everyday_sign).performClick();
		boolean suspendingSign = AppHelper.isSuspendingSignShown();
		screen.findViewById(R.id.bt_sign_selected).performClick();
		screen.findViewById(R.id.panel_about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.panel_feed_back).performClick();
		Intent feedback = shadowOf(screen).getNextStartedActivity();
		assertTrue(feedback.getStringExtra("code_visit_url").startsWith(AppConfig.feedbackPageUrl));
		// 500 ms of looper time lets posted saves run before the values are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		assertEquals(!signTip, AppHelper.isSignTipEnabled());
		assertEquals(!suspendingSign, AppHelper.isSuspendingSignShown());
		// screen_on_2 is stored as 1.
		assertEquals(1, PowerSetting.getKeepScreenOn());
		// what the reader gets after the unsaved values are dropped and read again from storage
		ReadSettings.resetTemp();
		ReadSettings settings = ReadSettings.getInstance();
		// turn_page_ud_tv stores turn mode 0 with page animation 2, and screen_orientation_2
		// stores orientation 0.
		assertEquals(0, settings.getTurnMode());
		assertEquals(2, settings.getPageAnimation());
		assertEquals(0, settings.getOrientation());
		assertEquals(7, settings.getLineSpacing());
		assertEquals(3, settings.getCharSpacing());
		assertEquals(!soundKey, settings.isTurnBySoundKey());
		assertEquals(!oneLine, settings.isSaveOneLine());
		assertEquals(!turnNext, settings.isAlwaysTurnNext());
		// the eye-rest label shown is the reader's timer
		assertEquals("15 min", ((TextView) screen.findViewById(R.id.text_eye_strain)).getText().toString());
		// 15 * 60 * 1000 = 900000 ms, the interval behind the "15 min" label that eye_strain_2
		// shows.
		assertEquals(15 * 60 * 1000L, EyestrainManager.getIntervalMs(settings.getEyeStrainIndex()));
		assertTrue(settings.isDownloadAnimation() != animationBefore);
		// The checkbox's selected state must match the stored value, not just flip on the click.
		assertEquals(settings.isDownloadAnimation(), screen.findViewById(R.id.checkbox_download_animation).isSelected());
		assertEquals(!soundBefore, settings.isDownloadSound());
		assertEquals(settings.isDownloadSound(), screen.findViewById(R.id.checkbox_download_sound).isSelected());
	}

	/** The character and line spacing labels open their lists; the spacing picked there is stored and shown. */
	@Test
	public void theSpacingLabelsOpenTheirLists() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		hostDownloadService(app);
		SettingAll screen = Robolectric.buildActivity(SettingAll.class, new Intent(app, SettingAll.class)).setup().get();

		screen.findViewById(R.id.label_font_spacing).performClick();
		pick((AlertDialog) ShadowDialog.getLatestDialog(), 4);
		screen.findViewById(R.id.label_line_spacing).performClick();
		pick((AlertDialog) ShadowDialog.getLatestDialog(), 5);

		ReadSettings.resetTemp();
		assertEquals(4, ReadSettings.getInstance().getCharSpacing());
		// In the line list, item 5 stores 6, while in the character list item 4 stores 4.
		assertEquals(6, ReadSettings.getInstance().getLineSpacing());
		assertEquals("6", ((TextView) screen.findViewById(R.id.line_spacing_value)).getText().toString());
	}

	private static void pick(AlertDialog dialog, int item) {
		assertTrue(dialog.isShowing());
		ListView list = (ListView) shadowOf(dialog).getView();
		// An item click with a view from the adapter fires the dialog's item listener the way a
		// tap would.
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
	}

	/**
	 * "Restore defaults", once confirmed, puts the stored reading settings back to their defaults, the margins of a
	 * reader opened afterwards too.
	 */
	@Test
	public void restoreDefaultsResetsTheStoredSettings() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		hostDownloadService(app);
		// Non-default values go in first so the reset shows as a change. The loop below waits for
		// the progress to leave 9.
		ReadSettings.getInstance().setLineSpacing(9);
		ReadSettings.getInstance().setPaddingTop(30);
		SettingAll screen = Robolectric.buildActivity(SettingAll.class, new Intent(app, SettingAll.class)).setup().get();

		screen.findViewById(R.id.back_default_setting).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SeekBar lineSpacing = (SeekBar) screen.findViewById(R.id.line_spacing_seekbar);
		// the reset runs in the background, then the screen shows the defaults
		for (int i = 0; i < 50 && lineSpacing.getProgress() == 9; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}

		ReadSettings.resetTemp();
		assertNotEquals(9, ReadSettings.getInstance().getLineSpacing());
		assertEquals(ReadSettings.getInstance().getLineSpacing(), lineSpacing.getProgress());

		// turning up and down, the text starts below the top margin
		ReadSettings.getInstance().setFlipMode(0);
		File book = new File(app.getFilesDir(), "defaults.txt");
		Files.write(book.toPath(), "A book to read with the default margins.\n".getBytes("GBK"));
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				new Intent(app, TextViewerActivity.class).putExtra("absolutePath", book.getPath())).setup().get();
		// The padding is read before the flip mode changes, so the margin checked is the one the
		// reader opened with.
		int top = reader.readerView.getPaddingTop();
		ReadSettings.getInstance().setFlipMode(1);
		// The stored padding is in dp and the view's padding in px, so the stored value is
		// converted before comparing.
		assertEquals(AppHelper.dipToPxInt(ReadSettings.getInstance().getPaddingTop()), top);
	}

	/**
	 * The orientation chosen in SettingAll shows under its name, and the reader opens in it, keeping the screen on as
	 * chosen there, and leaving the volume keys to the sound once the page options no longer let them turn pages.
	 */
	@Test
	public void theReaderTakesTheOrientationAndScreenOnChosen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		hostDownloadService(app);
		// Sound keys are turned on first, so the page-options click below turns them off.
		ReadSettings.getInstance().setTurnBySoundKey(true);
		SettingAll screen = Robolectric.buildActivity(SettingAll.class, new Intent(app, SettingAll.class)).setup().get();
		screen.findViewById(R.id.screen_orientation_3).performClick();
		screen.findViewById(R.id.screen_on_4).performClick();
		screen.findViewById(R.id.panel_page_setting).performClick();
		AlertDialog pageOptions = (AlertDialog) ShadowDialog.getLatestDialog();
		pageOptions.findViewById(R.id.panel_turn_by_soundkey).performClick();
		pageOptions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the option's name shows, then and when the screen opens again
		assertEquals("Landscape", ((TextView) screen.findViewById(R.id.text_orientation)).getText().toString());
		// A freshly opened SettingAll shows the stored orientation, not just a label left by the
		// click.
		SettingAll again = Robolectric.buildActivity(SettingAll.class, new Intent(app, SettingAll.class)).setup().get();
		assertEquals("Landscape", ((TextView) again.findViewById(R.id.text_orientation)).getText().toString());
		File book = new File(app.getFilesDir(), "settings.txt");
		Files.write(book.toPath(), "A book to read in landscape.\n".getBytes("GBK"));

		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				new Intent(app, TextViewerActivity.class).putExtra("absolutePath", book.getPath())).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
		assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// false from onKeyDown leaves the volume key unhandled by the reader, so it goes to the
		// sound.
		assertFalse(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
	}
}
