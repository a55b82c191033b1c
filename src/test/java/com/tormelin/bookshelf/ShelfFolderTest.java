package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenlevel.pandreader.R;
import com.tormelin.changdulib.util.FileUtil.FileStorage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shelf's top level and its folders. */
@RunWith(RobolectricTestRunner.class)
public class ShelfFolderTest {

	/**
	 * Matches on path, and only within the folder now shown; null when the item is not there.
	 */
	public static BookshelfManager.BookshelfItem find(BookShelfActivity shelf, String path) {
		for (BookshelfManager.BookshelfItem item : shelf.bookList) {
			if (path.equals(item.path)) return item;
		}
		return null;
	}

	/** The grid tile that shows item, as the shelf tags it. */
	static View tile(View v, BookshelfManager.BookshelfItem item) {
		// Several views may carry an item's tag; requiring a click listener picks the tappable
		// tile. The search is depth first and returns the first match.
		if (v.getTag() instanceof ShelfItemTag && item.equals(((ShelfItemTag) v.getTag()).getItem()) && v.hasOnClickListeners()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = tile(((ViewGroup) v).getChildAt(i), item);
				if (found != null) return found;
			}
		}
		return null;
	}

	static File book(String name) throws Exception {
		File root = new File(FileStorage.getRootPath());
		// The app's root folder may not exist yet in a fresh test environment.
		root.mkdirs();
		File book = new File(root, name);
		// Overwrites any earlier file of the same name, always with the same text.
		Files.write(book.toPath(), "Once upon a time".getBytes("UTF-8"));
		return book;
	}

	static BookShelfActivity shelfWith(File book) throws Exception {
		BookShelfActivity shelf = BookShelfTabTest.openShelf();
		// Up to 60 idles for the shelf's scan. It returns even if the book never shows up, so
		// callers assert.
		for (int i = 0; i < 60 && find(shelf, book.getAbsolutePath()) == null; i++) {
			BookShelfTabTest.idle();
		}
		return shelf;
	}

	/** What a tap on the book's tile starts, on the shelf of the app's start. */
	public static Intent tapped(File book) throws Exception {
		BookShelfActivity shelf = shelfWith(book);
		tile(shelf.pagerAdapter.getPageView(0), find(shelf, book.getAbsolutePath())).performClick();
		BookShelfTabTest.idle();
		// The started activity is recorded on the application's shadow, not on the shelf's.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aBookShowsAtTheTopLevelAndGoesIntoANewFolderThatOpensAndGoesUp() throws Exception {
		File book = book("tale.txt");
		BookShelfActivity shelf = shelfWith(book);
		// a book in the app's folder is listed at the shelf's top level
		assertNotNull(find(shelf, book.getAbsolutePath()));
		// The top level is the folder EMPTY_PATH_PREFIX.
		assertEquals(BookShelfActivity.EMPTY_PATH_PREFIX, shelf.getCurrentFolder());

		// edit mode: select all, move, a new folder "Tales"
		shelf.enterEditMode(true);
		shelf.toggleSelectAll();
		shelf.moveSelectedBooks();
		BookShelfTabTest.idle();
		shelf.findViewById(R.id.add_foder).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.newfoldername)).setText("Tales");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Up to 20 idles until the book leaves the top level.
		for (int i = 0; i < 20 && find(shelf, book.getAbsolutePath()) != null; i++) BookShelfTabTest.idle();

		// the top level now lists the folder and not the book
		assertEquals(null, find(shelf, book.getAbsolutePath()));
		BookshelfManager.BookshelfItem folder = null;
		for (BookshelfManager.BookshelfItem item : shelf.bookList) {
			if (item.isFolder() && "Tales".equals(item.name)) folder = item;
		}
		assertNotNull(folder);
		shelf.exitEditMode();
		BookShelfTabTest.idle();

		// a click on the folder's tile opens it: the book is inside
		View tile = tile(shelf.pagerAdapter.getPageView(0), folder);
		assertNotNull(tile);
		tile.performClick();
		BookShelfTabTest.idle();
		// An open folder is the prefix plus "/" plus its name.
		assertEquals(BookShelfActivity.EMPTY_PATH_PREFIX + "/Tales", shelf.getCurrentFolder());
		assertNotNull(find(shelf, book.getAbsolutePath()));

		// the up button goes back to the top level
		shelf.findViewById(R.id.btn_uplevel).performClick();
		BookShelfTabTest.idle();
		assertEquals(BookShelfActivity.EMPTY_PATH_PREFIX, shelf.getCurrentFolder());
		// Back at the top level, the folder is found again by its path.
		assertNotNull(find(shelf, folder.path));
	}

	/** A book the shelf's scan finds in a folder of the app's folder shows in that folder's item at the top level. */
	@Test
	public void aBookInASubfolderShowsInItsFolderAtTheTopLevel() throws Exception {
		File book = new File(FileStorage.getRootPath(), "fresh/tale.txt");
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), "Once upon a time".getBytes("UTF-8"));
		BookShelfActivity shelf = BookShelfTabTest.openShelf();
		BookshelfManager.BookshelfItem folder = null;
		// A folder item's path starts with "/" before the prefix, unlike getCurrentFolder. Up to
		// 60 idles are allowed for the scan.
		for (int i = 0; i < 60 && (folder = find(shelf, "/" + BookShelfActivity.EMPTY_PATH_PREFIX + "/fresh")) == null; i++) {
			BookShelfTabTest.idle();
		}
		assertNotNull(folder);
		// The folder's first child is the scanned book.
		assertEquals(book.getAbsolutePath(), folder.getChildren().get(0).path);
	}
}
