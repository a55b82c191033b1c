package com.tormelin.bookread.ndb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenlevel.pandreader.R;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.FileUtil.FileStorage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagazineDispatchActivityTest {

	@Test
	public void anNdbBookFromTheFileBrowserIsSaidToBeUnreadableAndItsScreenCloses() throws Exception {
		File book = new File(FileStorage.getRootPath(), "issue.ndb");
		book.getParentFile().mkdirs();
		// The file has the NDB letters followed by a few bytes, which is not a readable book. The
		// screen must refuse it.
		Files.write(book.toPath(), new byte[] { 'N', 'D', 'B', 0, 1, 2, 3 });
		// the storage has room for the shelf, as a device's has
		ShadowStatFs.registerStats(FileStorage.getRootPath(), 100000, 50000, 50000);
		Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
		FileBrowserHelper.newInstance(browser).openFile(book);
		Intent open = shadowOf(browser).getNextStartedActivity();
		assertEquals(MagazineDispatchActivity.class.getName(), open.getComponent().getClassName());
		// The file reaches the dispatch screen as the intent's data path.
		assertEquals(book.getPath(), open.getData().getPath());

		// The screen is only created, not resumed. One looper idle is then expected to give the
		// toast and the finish.
		MagazineDispatchActivity screen = Robolectric.buildActivity(MagazineDispatchActivity.class, open).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.can_not_open_ndb), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
