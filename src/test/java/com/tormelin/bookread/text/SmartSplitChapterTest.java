package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.tormelin.database.BookDatabase;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartSplitChapterTest {

	@Test
	public void theBoundSplitServiceFindsTheChaptersOfATxtAndReportsToItsClient() throws Exception {
		Application app = (Application) RuntimeEnvironment.getApplication();
		File book = new File(app.getFilesDir(), "chapters.txt");
		// a title line, then three chapter headings of 20 lines each, so three chapters are
		// expected
		StringBuilder text = new StringBuilder("书名\n");
		for (int c = 1; c <= 3; c++) {
			text.append("第").append(c).append("章 标题\n");
			for (int i = 0; i < 20; i++) {
				text.append("正文，第").append(i).append("段。\n");
			}
		}
		Files.write(book.toPath(), text.toString().getBytes("UTF-8"));
		// the request number 7 is what onStatus hands back when the split is done
		Intent bind = new Intent(app, SmartSplitChapter.class).putExtra("absolutePath", book.getPath())
				.putExtra("code", 0).putExtra("request", 7);
		// the host binds the real service
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
				Robolectric.buildService(SmartSplitChapter.class, bind).create().get().onBind(bind));
		// one-element arrays, so the anonymous callbacks can write their results
		final SplitService[] split = new SplitService[1];
		app.bindService(bind, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				split[0] = SplitService.ServiceStub.asInterface(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// the connection is delivered on the main looper, so it must run before split[0] is set
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(split[0]);

		// progress arrives from the worker thread and from the main looper, so the list is
		// synchronized
		final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
		// -1 until onStatus has been called
		final int[] status = { -1 };
		split[0].registerClient(new ServiceCallback.ClientStub() {
			@Override
			public void onProgress(int percent) {
				progress.add(percent);
			}

			@Override
			public void onStatus(int done) {
				status[0] = done;
			}
		});
		split[0].startIdentify();
		for (int i = 0; i < 100 && status[0] == -1; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals("the client hears its request is done", 7, status[0]);
		// the parser's progress comes through the main looper, the worker's own directly: the highest is the end
		assertEquals(Integer.valueOf(100), Collections.max(progress));
		// the three chapters are stored under the book's path
		assertEquals(3, BookDatabase.getChapterSplitDao().queryChapterCount(book.getPath(), null));
	}
}
