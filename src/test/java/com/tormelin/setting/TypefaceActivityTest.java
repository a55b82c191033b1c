package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.fenlevel.pandreader.R;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.color.FontRepository;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.ralmetix.entry.PayEntry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TypefaceActivityTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
	}

	@After
	public void stopServer() {
		StandInRun.stop(server);
	}

	/**
	 * The font store, opened from SettingAll, lists the system, local and server fonts; picking a local one applies
	 * it; a font not bought, with no coins, is refused and leads to the recharge.
	 */
	@Test
	public void pickingALocalFontAppliesItAndAnUnboughtOneNeedsARecharge() throws Exception {
		File font = new File(fontFolder(), "Kai.ttf");
		Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), font.toPath(), StandardCopyOption.REPLACE_EXISTING);
		TypefaceActivity store = openStore(true);
		FontAdapter fonts = store.getFontAdapter();
		assertEquals(-3, ((ProtocolData.FontInfo) fonts.getItem(0)).price); // the system font first

		click(store, "Kai");
		click(store, "隶书");
		AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
		Button recharge = buy.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(store.getString(R.string.usergrade_recharge), recharge.getText().toString());
		int launches = PayEntry.launches;
		recharge.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(launches + 1, PayEntry.launches);
		assertFalse(new File(fontFolder(), "隶书.ttf").exists());

		ReadSettings.resetTemp();
		assertEquals("Kai", ReadSettings.getInstance().getFontName());
		assertEquals("Kai", ReadSettings.getInstance().getDayFontStyle());
	}

	/**
	 * A balance above 600 shown to the reader offers the purchase itself; the server, where the account holds no
	 * coins, refuses it, and the font is neither bought nor downloaded.
	 */
	@Test
	public void aPurchaseTheServerRefusesDownloadsNothing() throws Exception {
		TypefaceActivity store = openStore(true);
		UserSession.getCurrentUser().setMoney(700);
		click(store, "隶书");
		AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
		Button confirm = buy.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(store.getString(R.string.common_btn_confirm), confirm.getText().toString());
		int launches = PayEntry.launches;
		confirm.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(store.getString(R.string.font_pay_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(launches, PayEntry.launches);
		ProtocolData.FontInfo font = (ProtocolData.FontInfo) store.getFontAdapter().getItem(indexOf(store.getFontAdapter(), "隶书"));
		assertFalse(font.hasBuy);
		assertFalse(new File(fontFolder(), "隶书.ttf").exists());
	}

	/**
	 * A free font downloads through the download service into the font folder under its name, its cell showing the
	 * progress, then shows as local, and picked, is the typeface the reader draws with.
	 */
	@Test
	public void aFreeFontDownloadsShowsAsLocalAndApplies() throws Exception {
		File downloaded = new File(fontFolder(), "楷体.ttf");
		downloaded.delete(); // (the storage folder outlives a test)
		TypefaceActivity store = openStore(true);
		click(store, "楷体");
		int at = indexOf(store.getFontAdapter(), "楷体");
		// the service reports the share done in per mille: half way fills half the cell's bar
		store.downloadListener.onStarted(12, store.getString(R.string.font) + "_楷体", 500);
		assertEquals(50, ((ProgressBar) store.findViewById(at).findViewById(R.id.download_bar)).getProgress());
		for (int i = 0; i < 100 && ((ProtocolData.FontInfo) store.getFontAdapter().getItem(at)).price != -1; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(downloaded.isFile());
		assertEquals(-1, ((ProtocolData.FontInfo) store.getFontAdapter().getItem(at)).price);

		click(store, "楷体");
		ReadSettings.resetTemp();
		assertEquals("楷体", ReadSettings.getInstance().getFontName());
		assertNotSame(Typeface.DEFAULT, FontRepository.getTypeface(ReadSettings.getInstance().getFontName()));
	}

	/**
	 * A server font already in the font folder shows once, as a bought local one; a chosen font no longer in the
	 * folder gives way to the default font.
	 */
	@Test
	public void aLocalCopyOfAServerFontShowsOnceAndAMissingChoiceFallsBack() throws Exception {
		Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), new File(fontFolder(), "楷体.ttf").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		ReadSettings.getInstance().setTypefaceName("Gone");
		TypefaceActivity store = openStore(true);
		FontAdapter fonts = store.getFontAdapter();
		int copies = 0;
		for (int i = 0; i < fonts.getCount(); i++) {
			ProtocolData.FontInfo font = (ProtocolData.FontInfo) fonts.getItem(i);
			if ("楷体".equals(font.fontName)) {
				copies++;
				assertEquals(-1, font.price);
				assertTrue(font.hasBuy);
			}
		}
		assertEquals(1, copies);
		assertEquals(store.getString(R.string.string_defaule), ReadSettings.getInstance().getFontName());
	}

	/**
	 * Coming back to the store with request 1110 reloads the list in the background: the screen is free at once,
	 * its grid as it was, and the server's list follows.
	 */
	@Test
	public void aReturnWithRequest1110ReloadsTheListWithoutHoldingTheScreen() throws Exception {
		TypefaceActivity store = openStore(true);
		FontAdapter shown = store.getFontAdapter();
		ArrayList<ProtocolData.FontInfo> list = shown.fonts;
		shadowOf(store).callOnActivityResult(1110, Activity.RESULT_OK, null);
		assertSame(list, shown.fonts);
		for (int i = 0; i < 60 && store.getFontAdapter() == shown; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		assertNotSame(shown, store.getFontAdapter());
		assertTrue(indexOf(store.getFontAdapter(), "隶书") >= 0);
	}

	private static File fontFolder() {
		File dir = new File(FileUtil.FileStorage.resolvePath(File.separator + FontRepository.FONT_DIR));
		dir.mkdirs();
		return dir;
	}

	/**
	 * A user with no coins logs in (if login); SettingAll's font item opens the store, shown once the server's
	 * list has come.
	 */
	static TypefaceActivity openStore(boolean login) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SettingAllTest.hostDownloadService(app);
		if (login) {
			UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
			((EditText) screen.findViewById(R.id.input_user)).setText("reader2");
			((EditText) screen.findViewById(R.id.input_pwd)).setText("secret2");
			screen.findViewById(R.id.login).performClick();
			for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(50);
			}
			assertTrue(UserSession.isLoggedIn());
		}
		SettingAll settings = Robolectric.buildActivity(SettingAll.class, new Intent(app, SettingAll.class)).setup().get();
		settings.findViewById(R.id.label_font_style).performClick();
		TypefaceActivity store = Robolectric.buildActivity(TypefaceActivity.class,
				shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
		GridView grid = (GridView) store.findViewById(R.id.scheme_font);
		for (int i = 0; i < 60 && (grid.getAdapter() == null || indexOf(store.getFontAdapter(), "隶书") < 0); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		assertNotNull(grid.getAdapter());
		// the grid lays its cells out, as on a screen (a cell's id is its position)
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1920);
		return store;
	}

	static int indexOf(FontAdapter fonts, String name) {
		for (int i = 0; fonts != null && i < fonts.getCount(); i++) {
			if (name.equals(((ProtocolData.FontInfo) fonts.getItem(i)).fontName)) {
				return i;
			}
		}
		return -1;
	}

	static void click(TypefaceActivity store, String name) {
		FontAdapter fonts = store.getFontAdapter();
		int at = indexOf(fonts, name);
		assertTrue(name, at >= 0);
		fonts.getView(at, null, (GridView) store.findViewById(R.id.scheme_font)).performClick();
	}
}
