package com.tormelin.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfTabTest;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.bookshelf.ShelfFolderTest;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.download.DownloadManagerService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

	/** A book outside the app's folder, imported in the file manager, shows at the shelf's top level when the shelf comes back. */
	@Test
	public void aBookSelectedInTheFileManagerIsImportedToTheShelf() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		BookShelfActivity shelf = BookShelfTabTest.openShelf();
		// past the refresh the shelf makes a second after it opens
		for (int i = 0; i < 5; i++) idle();
		File book = new File(new File(FileStorage.getRootPath()).getParentFile(), "Download/story.txt");
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), "A short story".getBytes("UTF-8"));
		// the shelf's "local files" button starts the browser with a plain intent; the reader goes to the book's folder
		FileBrowser browser = open(app, new Intent(app, FileBrowser.class).putExtra(FileBrowser.EXTRA_PATH, book.getParent()));
		browser.findViewById(R.id.btn_select_all).performClick();
		browser.findViewById(R.id.btn_import_all).performClick();
		for (int i = 0; i < 40 && !BookshelfManager.containsItem(book.getAbsolutePath()); i++) idle();
		assertTrue(BookshelfManager.containsItem(book.getAbsolutePath()));
		// back from the browser, the shelf tab resumes
		browser.finish();
		new Instrumentation().callActivityOnResume(shelf);
		idle();
		assertNotNull(ShelfFolderTest.find(shelf, book.getAbsolutePath()));
	}

	@Test
	public void theSmartSearchFindsBooksByName() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File dir = new File(FileStorage.getRootPath(), "novels");
		dir.mkdirs();
		Files.write(new File(dir, "moon story.txt").toPath(), "moon".getBytes("UTF-8"));
		Files.write(new File(dir, "sun tale.txt").toPath(), "sun".getBytes("UTF-8"));
		FileBrowser browser = openRoot(app);
		browser.findViewById(R.id.right_view).performClick();
		((EditText) browser.findViewById(R.id.search_content_tv)).setText("moon");
		browser.findViewById(R.id.smart_search_btn).performClick();
		for (int i = 0; i < 40 && !browser.searchMode || browser.busy; i++) idle();
		for (int i = 0; i < 10; i++) idle();
		// the results list the matching book under its folders; the other book is left out
		String list = names(browser);
		assertTrue(list, list.contains("moon story.txt|") && !list.contains("sun tale.txt"));
	}

	@Test
	public void selectedFilesAreDeletedAfterTheConfirmation() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File book = new File(FileStorage.getRootPath(), "old.txt");
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), "old".getBytes("UTF-8"));
		FileBrowser browser = openRoot(app);
		browser.findViewById(R.id.btn_select_all).performClick();
		browser.findViewById(R.id.btn_delete).performClick();
		idle();
		View confirm = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), browser.getString(R.string.common_btn_confirm));
		confirm.performClick();
		for (int i = 0; i < 40 && book.exists(); i++) idle();
		assertFalse(book.exists());
	}

	@Test
	public void oneFileTickedOnItsRowIsImportedAndAnotherDeleted() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File keep = new File(FileStorage.getRootPath(), "keep.txt");
		File drop = new File(FileStorage.getRootPath(), "drop.txt");
		keep.getParentFile().mkdirs();
		Files.write(keep.toPath(), "keep".getBytes("UTF-8"));
		Files.write(drop.toPath(), "drop".getBytes("UTF-8"));
		FileBrowser browser = openRoot(app);
		ListView list = (ListView) browser.findViewById(R.id.list);
		row(list, "keep").findViewById(R.id.LinearLayout03).performClick();
		browser.findViewById(R.id.btn_import_all).performClick();
		for (int i = 0; i < 40 && !BookshelfManager.containsItem(keep.getAbsolutePath()); i++) idle();
		assertTrue(BookshelfManager.containsItem(keep.getAbsolutePath()));
		assertFalse(BookshelfManager.containsItem(drop.getAbsolutePath()));
		idle();
		assertEquals(browser.getString(R.string.file_been_imported),
				((TextView) row(list, "keep").findViewById(R.id.check)).getText().toString());

		row(list, "drop").findViewById(R.id.LinearLayout03).performClick();
		browser.findViewById(R.id.btn_delete).performClick();
		idle();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), browser.getString(R.string.common_btn_confirm)).performClick();
		for (int i = 0; i < 40 && drop.exists(); i++) idle();
		assertFalse(drop.exists());
		assertTrue(keep.exists());
	}

	/** Of two books ticked for import, one gone from the folder before the import, the other still goes on the shelf. */
	@Test
	public void aTickedBookGoneBeforeTheImportLeavesTheOtherImported() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File dir = new File(FileStorage.getRootPath(), "inbox");
		dir.mkdirs();
		File kept = new File(dir, "kept.txt");
		File gone = new File(dir, "gone.txt");
		Files.write(kept.toPath(), "kept".getBytes("UTF-8"));
		Files.write(gone.toPath(), "gone".getBytes("UTF-8"));
		FileBrowser browser = open(app, new Intent(app, FileBrowser.class).putExtra(FileBrowser.EXTRA_PATH, dir.getPath()));
		browser.findViewById(R.id.btn_select_all).performClick();
		gone.delete();
		browser.findViewById(R.id.btn_import_all).performClick();
		for (int i = 0; i < 40 && !BookshelfManager.containsItem(kept.getAbsolutePath()); i++) idle();
		// the shelf reads its books back as it does when it reloads
		BookshelfManager.reloadItems();
		assertTrue(BookshelfManager.containsItem(kept.getAbsolutePath()));
	}

	/** A damaged epub tapped in the file manager is refused with a message, and the waiting dialog it showed goes away. */
	@Test
	public void aDamagedEpubTappedInTheFileManagerLeavesNoWaitingDialog() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File root = new File(FileStorage.getRootPath());
		root.mkdirs();
		// the card has room, as a device's has
		ShadowStatFs.registerStats(root.getPath(), 1 << 20, 1 << 19, 1 << 19);
		File book = new File(root, "broken.epub");
		Files.write(book.toPath(), "not a zip".getBytes("UTF-8"));
		FileBrowser browser = openRoot(app);
		ListView list = (ListView) browser.findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			if (book.getName().equals(((FileInfo) list.getItemAtPosition(i)).getName())) list.performItemClick(null, i, i);
		}
		idle();
		assertEquals(browser.getString(R.string.epub_parser_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(browser.getWaiting().isShowing());
	}

	/** the names the list shows, each followed by | */
	private static String names(FileBrowser browser) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < browser.adapter.getCount(); i++) names.append(((FileInfo) browser.adapter.getItem(i)).getName()).append('|');
		return names.toString();
	}

	/** The browser as the shelf's "local files" button starts it, with a plain intent: at the storage root, listed. */
	private static FileBrowser openRoot(Context app) throws InterruptedException {
		return open(app, new Intent(app, FileBrowser.class));
	}

	private static FileBrowser open(Context app, Intent intent) throws InterruptedException {
		Intent download = new Intent(app, DownloadManagerService.class);
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
				Robolectric.buildService(DownloadManagerService.class, download).create().get().onBind(download));
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
		movePastEarlierClicks();
		for (int i = 0; i < 40 && (browser.adapter == null || browser.adapter.getCount() == 0); i++) idle();
		return browser;
	}

	/** The list's row that shows this book, scrolled to, once the list shows it. */
	private static View row(ListView list, String name) throws InterruptedException {
		for (int i = 0; i < list.getCount(); i++) {
			if ((name + ".txt").equals(((FileInfo) list.getItemAtPosition(i)).getName())) list.setSelection(i);
		}
		for (int tries = 0; tries < 40; tries++, idle()) {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.name);
				if (shown != null && name.equals(shown.getText().toString())) return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void theSearchKeepsTheChosenTypeAndSortsNewestFirst() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File dir = new File(FileStorage.getRootPath(), "mixed");
		dir.mkdirs();
		File older = new File(dir, "a sun.umd");
		File newer = new File(dir, "b moon.umd");
		Files.write(older.toPath(), "sun".getBytes("UTF-8"));
		Files.write(newer.toPath(), "moon".getBytes("UTF-8"));
		Files.write(new File(dir, "c star.txt").toPath(), "star".getBytes("UTF-8"));
		older.setLastModified(1000000000000L);
		newer.setLastModified(1500000000000L);
		FileBrowser browser = openRoot(app);
		browser.findViewById(R.id.right_view).performClick();
		browser.findViewById(R.id.file_type_tv).performClick();
		idle();
		pick("umd");
		browser.findViewById(R.id.smart_search_btn).performClick();
		for (int i = 0; i < 40 && !browser.searchPending; i++) idle();
		for (int i = 0; i < 5; i++) idle();
		movePastEarlierClicks();
		// once a search has run, the same top button opens the sort choices
		browser.findViewById(R.id.right_view).performClick();
		idle();
		pick("Newest first");
		String list = names(browser);
		assertTrue(list, list.indexOf("b moon.umd|") >= 0 && list.indexOf("b moon.umd|") < list.indexOf("a sun.umd|"));
		assertTrue(list, list.indexOf("c star.txt") < 0);
	}

	@Test
	public void theSearchKeepsOnlyFilesOverTheChosenSize() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File dir = new File(FileStorage.getRootPath(), "sizes");
		dir.mkdirs();
		Files.write(new File(dir, "small sun.txt").toPath(), "sun".getBytes("UTF-8"));
		Files.write(new File(dir, "big sea.txt").toPath(), new byte[20 * 1024]);
		FileBrowser browser = openRoot(app);
		browser.findViewById(R.id.right_view).performClick();
		browser.findViewById(R.id.file_size_tv).performClick();
		idle();
		pick("Over 10 KB");
		browser.findViewById(R.id.smart_search_btn).performClick();
		for (int i = 0; i < 40 && !browser.searchPending; i++) idle();
		for (int i = 0; i < 5; i++) idle();
		String list = names(browser);
		assertTrue(list, list.contains("big sea.txt|"));
		assertTrue(list, !list.contains("small sun.txt"));
	}

	/** Picks the item with this text in the latest dialog's choice list. */
	private static void pick(String text) throws InterruptedException {
		ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(list.getItemAtPosition(i).toString())) {
				list.performItemClick(list.getChildAt(i), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no choice " + text);
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) return (ListView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static long clockShift;

	/** The toolbar drops a click on a button pressed less than a second before, kept across tests whose clocks restart: each test's clock starts an hour later. */
	private static void movePastEarlierClicks() {
		clockShift += 3600000L;
		ShadowSystemClock.advanceBy(Duration.ofMillis(clockShift));
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Thread.sleep(50);
	}
}
