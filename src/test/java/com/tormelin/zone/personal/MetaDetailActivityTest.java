package com.tormelin.zone.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.home.Changdu;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The personal centre's screens, opened as the side menu opens them, show what the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class MetaDetailActivityTest {
	private StandInServer server;
	/**
	 * The main screen, whose side menu opens the personal screens.
	 */
	private Changdu main;

	@Before
	public void startServerAndLogIn() throws Exception {
		server = StandInRun.start();

		// Logs reader1 in first, since the screens show the server's data for the logged-in
		// reader.
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.input_user)).setText("reader1");
		((EditText) login.findViewById(R.id.input_pwd)).setText("secret1");
		login.findViewById(R.id.login).performClick();
		for (int i = 0; i < 200 && !login.isFinishing(); i++) {
			idle();
		}
		assertTrue(UserSession.isLoggedIn());

		Context app = RuntimeEnvironment.getApplication();
		Intent download = new Intent(app, DownloadManagerService.class);
		// Robolectric does not connect a bound service by itself. So the binder the real
		// DownloadManagerService returns is registered for its intent before the main screen binds
		// it.
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
				Robolectric.buildService(DownloadManagerService.class, download).create().get().onBind(download));
		// Launched with the app's launcher intent, as from the home screen.
		main = Robolectric.buildActivity(Changdu.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
	}

	/**
	 * Collects every TextView's text, depth-first, each followed by '|'. A check for a name plus
	 * '|' then matches only a text ending in that name.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('|');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/**
	 * Returns the last snapshot even if the text never showed, so the failing assert prints what
	 * was on screen.
	 */
	private static String waitForText(View root, String text) throws InterruptedException {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 200 && shown.indexOf(text) < 0; i++) {
			idle();
			shown.setLength(0);
			texts(root, shown);
		}
		return shown.toString();
	}

	@Test
	public void theMessagesItemShowsThePrivateMessagesSentToTheReader() throws Exception {
		main.onMenuItemClick(3);
		// Item 3 starts its screen at once on the click.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(MetaDetailActivity.class.getName(), opened.getComponent().getClassName());
		MetaDetailActivity activity = Robolectric.buildActivity(MetaDetailActivity.class, opened).setup().visible().get();

		// the screen pulls the messages from the server and lists each sender's conversation
		String shown = waitForText(activity.findViewById(R.id.panel_meta_detail), "夜读人");
		assertTrue(shown, shown.contains("夜读人|") && shown.contains("你好，推荐一本《星河旧事》。"));
		activity.finish();
	}

	@Test
	public void theFavouritesItemShowsTheBooksTheReaderKeeps() throws Exception {
		main.onMenuItemClick(2);
		Intent opened = null;
		// Item 2's screen starts only after some rounds, so it is polled for.
		for (int i = 0; i < 50 && opened == null; i++) {
			idle();
			opened = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(MetaDetailActivity.class.getName(), opened.getComponent().getClassName());
		MetaDetailActivity activity = Robolectric.buildActivity(MetaDetailActivity.class, opened).setup().visible().get();

		String shown = waitForText(activity.findViewById(R.id.panel_meta_detail), "星河旧事");
		// The third book is not among the reader's kept ones.
		assertTrue(shown, shown.contains("山海行记|") && shown.contains("星河旧事|") && !shown.contains("茶馆夜话"));
	}
}
