package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.fenlevel.pandreader.R;
import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.color.FontRepository;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TypefaceActivityTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(0);
		server.start();
		AppConfig.serverBase = server.baseUrl();
		AppConfig.apiServerUrl = server.baseUrl() + "/api.ashx";
		NetWriter.SeDefaulttUrl(AppConfig.apiServerUrl);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The font store, opened from SettingAll, lists the system, local and server fonts; picking a local one applies
	 * it, and a font not bought, with no coins, offers the recharge.
	 */
	@Test
	public void pickingALocalFontAppliesIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SettingAllTest.hostDownloadService(app);
		File font = new File(FileUtil.FileStorage.resolvePath(File.separator + FontRepository.FONT_DIR), "Kai.ttf");
		font.getParentFile().mkdirs();
		Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), font.toPath(), StandardCopyOption.REPLACE_EXISTING);

		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.input_user)).setText("reader2");
		((EditText) login.findViewById(R.id.input_pwd)).setText("secret2");
		login.findViewById(R.id.login).performClick();
		for (int i = 0; i < 200 && !login.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(UserSession.isLoggedIn());

		SettingAll settings = Robolectric.buildActivity(SettingAll.class, new Intent(app, SettingAll.class)).setup().get();
		settings.findViewById(R.id.label_font_style).performClick();
		TypefaceActivity store = Robolectric.buildActivity(TypefaceActivity.class,
				shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
		GridView grid = (GridView) store.findViewById(R.id.scheme_font);
		for (int i = 0; i < 60 && grid.getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		FontAdapter fonts = (FontAdapter) grid.getAdapter();
		assertNotNull(fonts);
		assertEquals(-3, ((ProtocolData.FontInfo) fonts.getItem(0)).price); // the system font first
		int kai = -1, lishu = -1;
		for (int i = 0; i < fonts.getCount(); i++) {
			String name = ((ProtocolData.FontInfo) fonts.getItem(i)).fontName;
			kai = "Kai".equals(name) ? i : kai;
			lishu = "隶书".equals(name) ? i : lishu;
		}
		fonts.getView(kai, null, grid).performClick();
		fonts.getView(lishu, null, grid).performClick();
		AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(store.getString(R.string.usergrade_recharge), buy.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		ReadSettings.resetTemp();
		assertEquals("Kai", ReadSettings.getInstance().getFontName());
		assertEquals("Kai", ReadSettings.getInstance().getDayFontStyle());
	}
}
