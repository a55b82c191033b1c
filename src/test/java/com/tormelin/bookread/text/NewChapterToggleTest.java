package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.bookread.bookinfo.ReaderOptions;
import com.tormelin.helper.init.DefaultBooksInitializer;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.novelzone.ChapterManager;
import com.tormelin.zone.push.PushManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The top menu's new-chapter notification toggle of an online book kept on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class NewChapterToggleTest {
	private StandInServer server;
	private Context app;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
		app = RuntimeEnvironment.getApplication();
		StandInRun.signIn();
	}

	@After
	public void stopServer() {
		StandInRun.stop(server);
	}

	@Test
	public void theToggleIsSentAndSaved() throws Exception {
		TextViewerActivity reader = OnlineReaderTest.open("101");
		// the shelf holds the default book, book 101, as after the first start
		DefaultBooksInitializer.initStorage(app, true);
		String path = reader.getBookPath("101", "");
		assertTrue("the shelf's default book is book 101: " + path, path.endsWith(".ndl"));
		ReaderOptions book = BookCacheHelper.toShelfItem(path);
		// the push record is kept under the record's id (PushManager.updatePushStatus)
		String key = book.chapterId;

		// The first tap turns the notification on and the second turns it off. Each answer has its
		// own toast text, so each wait tells which request finished.
		reader.findViewById(R.id.btn_update_tip).performClick();
		awaitToast(app.getString(R.string.menu_update_tip));
		// The record is read back under the same key the reader stored it under. A null record
		// means the server's answer never reached the store.
		ReaderOptions saved = PushManager.getPushInfo(key);
		assertNotNull("the server took it and the book's push record is kept", saved);
		assertTrue(saved.autoScroll);
		// the top menu's item shows the new state
		assertNotNull(((TextView) reader.findViewById(R.id.btn_update_tip)).getCompoundDrawables()[1]);

		reader.findViewById(R.id.btn_update_tip).performClick();
		awaitToast(app.getString(R.string.menu_update_tip2));
		assertFalse(PushManager.getPushInfo(key).autoScroll);
	}

	/**
	 * Polls for up to 100 rounds, each 100 ms of looper time plus 20 ms of real time. A toast left
	 * over from an earlier step ends the wait at once if its text matches, which is why the two
	 * steps wait for different texts.
	 */
	private void awaitToast(String text) throws Exception {
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
