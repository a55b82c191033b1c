package com.tormelin.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfTabTest;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.standin.StandInServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A download prompt's confirm button downloads the file at its address into download/, and closes the prompt. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDownloadListenerTest {

	@Test
	public void confirmingDownloadsTheFile() throws Exception {
		StandInServer server = new StandInServer(0);
		server.start();
		try {
			BookShelfActivity shelf = BookShelfTabTest.openShelf();
			AlertDialog prompt = new AlertDialog.Builder(shelf).create();
			prompt.show();
			// The positive button is the confirm button. It closes the prompt before the download
			// has finished.
			new ConfirmDownloadListener(shelf, server.baseUrl() + "/chapter?bookid=101&chapterid=1011")
					.onClick(prompt, DialogInterface.BUTTON_POSITIVE);
			assertFalse(prompt.isShowing());
			// The file is named after the address's last path segment, without its query string.
			File file = new File(FileUtil.FileStorage.resolvePath("download/"), "chapter");
			// The file can exist before any bytes arrive, so the test waits first for it to appear
			// and then for content. Each wait allows 80 idle rounds.
			for (int i = 0; i < 80 && !file.exists(); i++) BookShelfTabTest.idle();
			assertTrue(file.exists());
			for (int i = 0; i < 80 && file.length() == 0; i++) BookShelfTabTest.idle();
			assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("第1章"));
		} finally {
			server.stop();
		}
	}
}
