package com.tormelin.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.host.FileBrowse;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EyestrainTest {

	@After
	public void reminderOff() {
		ReadSettings.getInstance().setCumulateTime(0);
		EyestrainManager.cancelTimer();
	}

	@Test
	public void whileABookIsReadTheReminderIsTimedAndItsScreenShowsAndCloses() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the settings' eye-rest option: every 15 minutes
		ReadSettings.getInstance().setCumulateTime(1);
		File book = new File(app.getFilesDir(), "eyes.txt");
		Files.write(book.toPath(), "A line to read.\n".getBytes("UTF-8"));
		ActivityController<TextViewerActivity> reading = Robolectric.buildActivity(TextViewerActivity.class,
				FileBrowse.open(book)).setup();
		for (int i = 0; i < 250 && EyestrainManager.timer == null; i++) {
			Thread.sleep(20);
		}
		assertNotNull("the reader started the timer", EyestrainManager.timer);
		// the start runs on two threads (the base screen's and the reader's): both end before the timer fires
		Thread.sleep(500);

		// when the time is up, the timer's task brings the eye-rest screen over the reader
		new EyestrainTimerTask(new TimerStarter()).run();
		assertNull("a reminder is shown once", EyestrainManager.timer);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent rest = shadowOf(reading.get()).getNextStartedActivity();
		assertEquals(EyestrainActivity.class.getName(), rest.getComponent().getClassName());
		EyestrainActivity screen = Robolectric.buildActivity(EyestrainActivity.class, rest).setup().get();
		screen.findViewById(R.id.eye_layout).performClick();
		assertTrue(screen.isFinishing());

		// leaving the book stops the count
		reading.pause().resume();
		for (int i = 0; i < 250 && EyestrainManager.timer == null; i++) {
			Thread.sleep(20);
		}
		// again both starts end before the pause
		Thread.sleep(500);
		reading.pause();
		assertNull(EyestrainManager.timer);
	}

	@Test
	public void theRestScreenFillsTheWindowAndOverABookItsButtonGoesBackToIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File book = new File(app.getFilesDir(), "rest.txt");
		Files.write(book.toPath(), "A line to read.\n".getBytes("UTF-8"));
		Robolectric.buildActivity(TextViewerActivity.class, FileBrowse.open(book)).setup();
		EyestrainActivity screen = Robolectric.buildActivity(EyestrainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		View close = screen.findViewById(R.id.eye_layout);
		assertEquals(screen.findViewById(android.R.id.content).getHeight(), close.getHeight());
		assertTrue(screen.findViewById(R.id.btn_listen_goto).getHeight() > 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.panel_listen_goto).getVisibility());
		screen.findViewById(R.id.btn_listen_goto).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(EyestrainManager.isUserDismissed());
	}
}
