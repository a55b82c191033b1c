package com.tormelin.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.unrar.RARFileTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** FileBrowserHelper's dispatcher: each kind of file reaches its own screen. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserHelperTest {

	@Test
	public void eachKindOfFileOpensItsScreen() throws Exception {
		File root = new File(FileStorage.getRootPath());
		root.mkdirs();
		// the card has room, as a device's has
		ShadowStatFs.registerStats(root.getPath(), 1 << 20, 1 << 19, 1 << 19);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FileBrowserHelper helper = FileBrowserHelper.newInstance(host);
		String[][] cases = {
				{ "a.txt", "com.tormelin.bookread.text.TextViewerActivity" },
				{ "b.html", "com.tormelin.bookread.text.TextViewerActivity" },
				{ "c.umd", "com.tormelin.bookread.umd.UMDContents" },
				{ "d.cbz", "com.tormelin.bookread.ndb.ComicActivity" },
				{ "f.ndb", "com.tormelin.bookread.ndb.MagazineDispatchActivity" },
				{ "g.zip", "com.tormelin.browser.compressfile.CompressFileActivity" },
		};
		for (String[] c : cases) {
			File file = new File(root, c[0]);
			Files.write(file.toPath(), "x".getBytes("UTF-8"));
			helper.openFileWithFlag(file, false);
			Intent started = shadowOf(host).getNextStartedActivity();
			assertEquals(c[0], c[1], started == null ? null : started.getComponent().getClassName());
		}
	}

	/** A rar read before opens at its chapter again, from the file browser or the books read, and its reading record stays the rar's. */
	@Test
	public void aRarReadBeforeKeepsItsReadingRecord() throws Exception {
		File root = new File(FileStorage.getRootPath());
		root.mkdirs();
		ShadowStatFs.registerStats(root.getPath(), 1 << 20, 1 << 19, 1 << 19);
		File rar = RARFileTest.rar(new File(root, "h.rar"), "c.txt", "x".getBytes("UTF-8"));
		HistoryItem record = new HistoryItem();
		record.setAbsolutePath(rar.getAbsolutePath());
		record.setChapterName("c.txt");
		record.setReadTime(System.currentTimeMillis());
		ArrayList<HistoryItem> records = new ArrayList<HistoryItem>();
		records.add(record);
		BookDatabase.getInstance().saveFavorites(records);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		FileBrowserHelper.newInstance(host).openFileWithFlag(rar, false);
		assertEquals("c.txt", shadowOf(host).getNextStartedActivity().getStringExtra("chapterName"));
		HistoryItem kept = BookDatabase.getInstance().getFavorite(rar.getAbsolutePath());
		assertEquals("c.txt", kept == null ? null : kept.getChapterName());
		// and again from the books read before, as the reader's last page lists them
		FileBrowserHelper.newInstance(host).openRecentFile(kept);
		assertEquals("c.txt", shadowOf(host).getNextStartedActivity().getStringExtra("chapterName"));
		kept = BookDatabase.getInstance().getFavorite(rar.getAbsolutePath());
		BookDatabase.getInstance().clearHistory();
		assertEquals("c.txt", kept == null ? null : kept.getChapterName());
	}
}
