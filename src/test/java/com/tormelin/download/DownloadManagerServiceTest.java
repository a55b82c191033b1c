package com.tormelin.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfTabTest;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.bookshelf.ShelfFolderTest;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.database.BookDatabase;
import com.tormelin.plugin.PluginManager;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.ndaction.ActionDispatcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

import com.fenlevel.pandreader.R;

import com.network.download.engine.DownloadEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerServiceTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(0);
		server.start();
		System.setProperty("pandreader.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aWholeBookDownloadRunsToTheEnd() throws Exception {
		BookShelfActivity shelf = BookShelfTabTest.openShelf();
		// as the chapter menu's "buy the whole book" does: type 9, the book id as alias
		DownloadData data = new DownloadData();
		data.setUrl(server.baseUrl() + "/chapter?bookid=1&chapterid=11");
		data.setDisplayName("Whole Book");
		data.setType(9);
		data.setAlias("1");
		ActionDispatcher.startDownload(shelf, data);
		String done = null;
		for (int i = 0; i < 80 && done == null; i++) {
			BookShelfTabTest.idle();
			List<DownloadData> list = BookDatabase.getDownloadStore().getDownloadList();
			if (list != null) for (DownloadData d : list) if (d.getSourceId() == 2) done = d.getFilePath();
		}
		// the task is finished, and the reader is told the download ended
		assertNotNull(done);
		for (int i = 0; i < 20 && ShadowDialog.getLatestDialog() == null; i++) BookShelfTabTest.idle();
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aFinishedBookLandsOnTheShelfUnderItsName() throws Exception {
		BookShelfActivity shelf = BookShelfTabTest.openShelf();
		DownloadData data = new DownloadData();
		data.setUrl(server.baseUrl() + "/chapter?bookid=101");
		data.setDisplayName("Mountains");
		data.setType(9);
		data.setAlias("101");
		ActionDispatcher.startDownload(shelf, data);
		String done = null;
		for (int i = 0; i < 80 && done == null; i++) {
			BookShelfTabTest.idle();
			List<DownloadData> list = BookDatabase.getDownloadStore().getDownloadList();
			if (list != null) for (DownloadData d : list) if (d.getSourceId() == 2) done = d.getFilePath();
		}
		// the file takes the name the server gives it, and holds the book's free chapters
		assertNotNull(done);
		assertTrue(done, done.endsWith("/山海行记.txt"));
		assertTrue(new String(Files.readAllBytes(new File(done).toPath()), "UTF-8").contains("第3章"));
		// "later" on the end dialog refreshes the shelf: the book is in the Book folder's item at its top level
		for (int i = 0; i < 20 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) BookShelfTabTest.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		BookshelfManager.BookshelfItem folder = null;
		for (int i = 0; i < 60 && (folder = ShelfFolderTest.find(shelf, "/" + BookShelfActivity.EMPTY_PATH_PREFIX + "/Book")) == null; i++) {
			BookShelfTabTest.idle();
		}
		assertNotNull(folder);
		assertEquals(done, folder.getChildren().get(0).path);
	}

	@Test
	public void aFinishedPluginZipInstallsItsLibrary() throws Exception {
		File zip = new File(FileStorage.getDirPath(DownloadData.folderForType(DownloadData.TYPE_PLUGIN), 0L), "voice.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("libvoice.so"));
		out.write(new byte[] { 1, 2, 3 });
		out.closeEntry();
		out.close();
		DownloadData data = new DownloadData();
		data.setDisplayName("Voice");
		data.setType(DownloadData.TYPE_PLUGIN);
		data.setFilePath(zip.getAbsolutePath());
		File lib = new File(PluginManager.libDir, "libvoice.so");
		try {
			data.handleDownloaded();
			BookShelfTabTest.idle();
			// the zip's library is copied where plugins are loaded from, and the reader is told
			assertEquals(3, lib.length());
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.plugin_install_success, "Voice"),
					ShadowToast.getTextOfLatestToast());
			// the library the reader loads lies in the app's own data, not on shared storage where other apps write
			assertFalse(lib.getCanonicalPath(), lib.getCanonicalPath().startsWith(new File(FileStorage.primaryStorage).getCanonicalPath()));
		} finally {
			lib.delete();
		}
	}

	@Test
	public void theDownloadPanelsCancelButtonDropsTheTask() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, DownloadManagerService.class);
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
				Robolectric.buildService(DownloadManagerService.class, bind).create().get().onBind(bind));
		DownloadEngine.getInstance().setDelay(1500L);
		// the reader opens the panel with the download as "download_data"
		DownloadData data = new DownloadData();
		data.setUrl(server.baseUrl() + "/chapter?bookid=1&chapterid=12");
		data.setDisplayName("Second");
		data.setType(9);
		data.setAlias("1");
		Intent intent = new Intent(app, NewDownloadPanel.class);
		intent.putExtra("download_data", (Parcelable) data);
		NewDownloadPanel panel = Robolectric.buildActivity(NewDownloadPanel.class, intent).setup().get();
		for (int i = 0; i < 20 && state() != 0; i++) BookShelfTabTest.idle();
		assertEquals(0, state());
		panel.findViewById(R.id.btn_left).performClick();
		for (int i = 0; i < 80 && state() != -1; i++) BookShelfTabTest.idle();
		DownloadEngine.getInstance().setDelay(0L);
		assertEquals(-1, state());
	}

	private static int state() {
		List<DownloadData> list = BookDatabase.getDownloadStore().getDownloadList();
		return list == null || list.isEmpty() ? -1 : list.get(0).getSourceId();
	}
}
