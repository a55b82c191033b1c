package com.tormelin.helper.init;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.helper.file.FileBytesReader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Default books come once: on a first install (no covers folder, never made), not again once made,
 * even when the reader has cleared the folder since.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultBooksInitializerTest {

	@Test
	public void defaultBooksAreMadeOnTheFirstStartOnly() {
		File root = new File(FileStorage.getRootPath());
		FileBytesReader.deleteDirectory(root);
		assertTrue(DefaultBooksInitializer.needsDefaultBooks());
		// asking makes no covers folder
		assertTrue(DefaultBooksInitializer.needsDefaultBooks());

		DefaultBooksInitializer.initStorage(RuntimeEnvironment.getApplication(), true);
		assertFalse(DefaultBooksInitializer.needsDefaultBooks());
		FileBytesReader.deleteDirectory(root);
		assertFalse(DefaultBooksInitializer.needsDefaultBooks());
	}
}
