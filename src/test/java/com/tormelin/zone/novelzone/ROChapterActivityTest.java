package com.tormelin.zone.novelzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.fenlevel.pandreader.R;
import com.tormelin.AppConfig;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An online book's chapter list, opened from its book page's link (readuserdo type 9): a free chapter
 * downloads and opens in the reader, a paid one starts the purchase, which first asks a guest to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class ROChapterActivityTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(0);
		server.start();
		AppConfig.apiServerUrl = server.baseUrl() + "/api.ashx";
		NetWriter.SeDefaulttUrl(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Thread.sleep(50);
	}

	private ROChapterActivity open(long bookId) throws Exception {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		String link = "ndaction:readuserdo(" + server.baseUrl() + "/?ActionID=1007&bookid=" + bookId + "&siteid=&name=x,9)";
		NdAction.Entity entity = NdAction.Entity.parse(link);
		NdAction.createAction(page, entity.getAction()).performAction(new WebView(page), entity, null, false);
		Intent started = shadowOf(page).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(ROChapterActivity.class.getName(), started.getComponent().getClassName());
		ROChapterActivity list = Robolectric.buildActivity(ROChapterActivity.class, started).setup().get();
		for (int i = 0; i < 100 && (list.chapters == null || list.isLoading); i++) {
			idle();
		}
		return list;
	}

	private static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent started = null;
		for (int i = 0; i < 100 && started == null; i++) {
			idle();
			started = shadowOf(activity).getNextStartedActivity();
		}
		return started;
	}

	@Test
	public void aFreeChapterOpensInTheReader() throws Exception {
		ROChapterActivity list = open(102);
		// 8 chapters, the first 4 free
		assertEquals(8, list.chapters.length);
		assertFalse(list.chapters[0].isCharged());
		list.openChapterAt(0);
		Intent reader = nextStarted(list);
		assertNotNull(reader);
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		String path = reader.getStringExtra("absolutePath");
		assertEquals("第1章", new String(Files.readAllBytes(new File(FileUtil.FileStorage.resolvePath(path)).toPath()),
				StandardCharsets.UTF_8).trim().split("\n")[0].trim());
	}

	/** A purchase the server refuses for a session it no longer knows (it started again) sends the reader to log in again. */
	@Test
	public void anExpiredSessionLeadsToTheLoginAgain() throws Exception {
		UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.input_user)).setText("reader2");
		((EditText) screen.findViewById(R.id.input_pwd)).setText("secret2");
		screen.findViewById(R.id.login).performClick();
		for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
			idle();
		}
		assertTrue(UserSession.isLoggedIn());
		server.stop();
		startServer();

		ROChapterActivity list = open(102);
		list.openChapterAt(4);
		Button buy = null;
		for (int i = 0; i < 100 && buy == null; i++) {
			idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			buy = dialog == null ? null : button(dialog.getWindow().getDecorView(), list.getString(R.string.common_btn_confirm));
		}
		buy.performClick();
		Intent login = nextStarted(list);
		assertNotNull(login);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(UserSession.isLoggedIn());
	}

	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aPaidChapterAsksAGuestToLogInFirst() throws Exception {
		ROChapterActivity list = open(102);
		assertTrue(list.chapters[4].isCharged());
		list.openChapterAt(4);
		Intent login = nextStarted(list);
		assertNotNull(login);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
