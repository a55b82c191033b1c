package com.tormelin.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.changdulib.util.FileUtil.FileStorage;

import java.io.File;
import java.nio.file.Files;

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
			// Every file holds just "x", so the screen is chosen by the name's extension, not by
			// valid contents.
			Files.write(file.toPath(), "x".getBytes("UTF-8"));
			helper.openFileWithFlag(file, false);
			Intent started = shadowOf(host).getNextStartedActivity();
			// The file name is the message, naming the failing case; with no started intent the
			// check fails on null instead of throwing.
			assertEquals(c[0], c[1], started == null ? null : started.getComponent().getClassName());
		}
	}
}
