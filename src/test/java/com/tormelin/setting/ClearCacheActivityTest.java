package com.tormelin.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenlevel.pandreader.R;
import com.tormelin.bookshelf.BookFileUtil;
import com.tormelin.changdulib.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {

	private static File write(String path) throws Exception {
		File file = new File(path);
		// The cover and temp paths sit in subfolders that may not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Each file is 64 bytes, so the cacheSize >= 128 check needs at least two of them counted.
		out.write(new byte[64]);
		out.close();
		return file;
	}

	/** "Clear cache" in the settings deletes the cache folders but keeps the shelf's books and their covers, in folders too. */
	@Test
	public void clearsTheCacheButKeepsTheShelf() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Without this binding, a bindService to DownloadManagerService has no service to connect
		// to under Robolectric.
		SettingAllTest.hostDownloadService(app);
		File book = write(FileUtil.FileStorage.getRootPath() + "/river.txt");
		File keptCover = write(BookFileUtil.getCoverCachePath(book.getAbsolutePath()));
		File inFolder = write(FileUtil.FileStorage.getRootPath() + "/tales/lake.txt");
		File folderCover = write(BookFileUtil.getCoverCachePath(inFolder.getAbsolutePath()));
		// This is a cover whose book is absent, and it is the only cover that should be deleted.
		File oldCover = write(BookFileUtil.getCoverCachePath(book.getParent() + "/gone.txt"));
		File temp = write(FileUtil.FileStorage.resolvePath("/temp/home.htm"));

		SettingAll settings = Robolectric.buildActivity(SettingAll.class, new Intent(app, SettingAll.class)).setup().get();
		settings.findViewById(R.id.layout_clear_cache).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		// cacheSize is static and already set before ClearCacheActivity is built.
		assertTrue(ClearCacheActivity.cacheSize >= 128);
		ClearCacheActivity screen = Robolectric.buildActivity(ClearCacheActivity.class, started).setup().get();
		screen.findViewById(R.id.btn_clear_ok).performClick();
		// Deletion is asynchronous. The loop waits until both files are gone, up to 50 rounds.
		for (int i = 0; i < 50 && (temp.exists() || oldCover.exists()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}

		assertFalse(temp.exists());
		assertFalse(oldCover.exists());
		assertTrue(book.exists());
		assertTrue(keptCover.exists());
		assertTrue(folderCover.exists());
	}
}
