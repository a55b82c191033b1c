package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenlevel.pandreader.R;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
	}

	@After
	public void stopServer() {
		StandInRun.stop(server);
	}

	@Test
	public void aSignedInReadersCommentIsSentAndTheScreenCloses() throws Exception {
		StandInRun.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra(CommentActivity.EXTRA_ACTION_URL, server.baseUrl() + "/?ActionID=7001&acttype=4&bookid=101&commentid=0");
		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();

		((EditText) screen.findViewById(R.id.editText_content)).setText("A good book");
		screen.findViewById(R.id.tv_send).performClick();
		for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theKeyboardIsPutAwayWhenTheCommentIsSent() throws Exception {
		StandInRun.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra(CommentActivity.EXTRA_ACTION_URL, server.baseUrl() + "/?ActionID=7001&acttype=4&bookid=101&commentid=0");
		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		EditText field = (EditText) screen.findViewById(R.id.editText_content);
		InputMethodManager keyboard = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
		// the keyboard is up while the reader types
		keyboard.showSoftInput(field, 0);

		field.setText("A good book");
		screen.findViewById(R.id.tv_send).performClick();
		for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(screen.isFinishing());
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void aCommentSentWithoutALoginAsksForIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra(CommentActivity.EXTRA_ACTION_URL, server.baseUrl() + "/?ActionID=7001&bookid=3&commentid=5");
		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();

		((EditText) screen.findViewById(R.id.editText_content)).setText("A good book");
		screen.findViewById(R.id.tv_send).performClick();

		Intent started = null;
		for (int i = 0; i < 100 && started == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			started = shadowOf(screen).getNextStartedActivity();
		}
		assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
	}
}
