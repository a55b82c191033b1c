package com.tormelin.changdulib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.tormelin.changdulib.util.FileUtil.FileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The app's files lie in its folder on the storage card: relative paths resolve there, and back.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

	@Test
	public void relativePathsResolveInTheAppFolder() throws Exception {
		String root = FileStorage.getRootPath();
		assertEquals(FileStorage.primaryStorage + "/Pandread", root);
		assertEquals(root + "/temp/a.xml", FileStorage.resolvePath("/temp/a.xml"));
		// The leading slash is optional; both forms resolve to the same file.
		assertEquals(root + "/temp/a.xml", FileStorage.resolvePath("temp/a.xml"));
		assertEquals("/temp/a.xml", FileStorage.getRelativePath(root + "/temp/a.xml"));
		// a path outside the app folder stays as it is
		assertEquals("/etc/hosts", FileStorage.getRelativePath("/etc/hosts"));

		// Before the write, the path neither exists nor resolves.
		assertNull(FileStorage.findExistingPath("/temp/a.xml"));
		assertFalse(FileStorage.exists("/temp/a.xml"));
		String written = FileStorage.getWritablePath("/temp/a.xml", 0L);
		FileOutputStream out = new FileOutputStream(written);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		assertTrue(FileStorage.exists("/temp/a.xml"));
		assertEquals(written, FileStorage.findExistingPath("/temp/a.xml"));
		// an absolute path inside the app folder is found as well
		assertEquals(written, FileStorage.findExistingPath(written));
		// The file holds 3 bytes. A limit of 3 returns them all, while a limit of 2 returns null
		// rather than a cut-off array.
		assertEquals(3, FileStorage.readFileBytes("temp/a.xml", 3L).length);
		assertNull(FileStorage.readFileBytes("temp/a.xml", 2L));
	}

	@Test
	public void parsersFallBackToTheDefault() {
		// Surrounding spaces are trimmed. One stray letter makes the whole string fall back to the
		// default.
		assertEquals(12, FileUtil.readInt(" 12 ", -1));
		assertEquals(-1, FileUtil.readInt("12a", -1));
		assertEquals(-1L, FileUtil.readLong(null, -1L));
		// The colon becomes an underscore, and the slash stays as a folder separator.
		assertEquals("a/b_c.txt", FileUtil.matchPattern("a/b:c.txt"));
	}
}
