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

import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.ApplicationInit;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.novelzone.ROChapterActivityTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Looking through the shelf: open a book (or its synopsis), list mode, sort, the manage entry. */
@RunWith(RobolectricTestRunner.class)
public class ShelfBrowseTest {

	/**
	 * File names in shelf order, separated by spaces; used both for the check and as its failure
	 * message.
	 */
	static String names(java.util.List<BookshelfManager.BookshelfItem> items) {
		StringBuilder sb = new StringBuilder();
		for (BookshelfManager.BookshelfItem item : items) sb.append(item.toFile().getName()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void aTappedBookOpensInTheReaderAndTheMenuSwitchesToTheList() throws Exception {
		File alpha = ShelfFolderTest.book("alpha.txt");
		ShelfFolderTest.book("beta.txt");
		BookShelfActivity shelf = ShelfFolderTest.shelfWith(alpha);
		// The second book may reach the shelf only after a few idle rounds.
		for (int i = 0; i < 20 && shelf.bookList.size() < 2; i++) BookShelfTabTest.idle();

		// a tap on the book's tile opens it in the reader
		ShelfFolderTest.tile(shelf.pagerAdapter.getPageView(0), ShelfFolderTest.find(shelf, alpha.getAbsolutePath())).performClick();
		BookShelfTabTest.idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals("com.tormelin.bookread.text.TextViewerActivity", started.getComponent().getClassName());

		// the menu's mode switch shows the books as a list
		shelf.switchModeOnClick.onClick(null);
		for (int i = 0; i < 5 && !shelf.isListMode; i++) BookShelfTabTest.idle();
		assertTrue(shelf.isListMode);
		// isShown also needs every parent visible and attached, so a container that is itself
		// visible is accepted too.
		assertTrue(shelf.listContainer.isShown() || shelf.listContainer.getVisibility() == android.view.View.VISIBLE);
		// the first start's default book (BookInfo.xml: 山海行记 by 林间, book 101) shows its author below its name
		BookshelfManager.BookshelfItem book = null;
		// Up to 40 rounds for the default .ndl book to reach the list.
		for (int i = 0; i < 40 && book == null; i++) {
			BookShelfTabTest.idle();
			for (BookshelfManager.BookshelfItem item : shelf.listItems) if (item != null && item.path.endsWith(".ndl")) book = item;
		}
		// its row, as the list lays it out
		View row = shelf.listAdapter.getView(shelf.listItems.indexOf(book), null, shelf.listLayout.getListView());
		assertEquals(shelf.getString(R.string.book_shelf_author) + "林间", ((TextView) row.findViewById(R.id.author)).getText().toString());

	}

	/** The shelf with beta.txt and alpha.txt on it. */
	private static BookShelfActivity shelfOfTwo() throws Exception {
		// Written in reverse name order, so a name sort must move alpha.txt ahead.
		File beta = ShelfFolderTest.book("beta.txt");
		ShelfFolderTest.book("alpha.txt");
		BookShelfActivity shelf = ShelfFolderTest.shelfWith(beta);
		for (int i = 0; i < 20 && shelf.bookList.size() < 2; i++) BookShelfTabTest.idle();
		return shelf;
	}

	@Test
	public void theSortDialogOrdersTheShelfByName() throws Exception {
		BookShelfActivity shelf = shelfOfTwo();

		// the menu's sort entry shows dialog 3100 as a device does: created, its onCreate, prepared, shown
		// (Robolectric's showDialog prepares it before its onCreate has laid out its content)
		AlertDialog dialog = (AlertDialog) shelf.onCreateDialog(3100);
		dialog.create();
		shelf.onPrepareDialog(3100, dialog);
		dialog.show();
		// rdo_lib_time is the option labelled "By name", as the last sort dialog test checks.
		dialog.findViewById(R.id.rdo_lib_time).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BookShelfTabTest.idle();
		// startsWith, since further books may follow these two on the shelf.
		assertTrue(names(shelf.bookList), names(shelf.bookList).startsWith("alpha.txt beta.txt"));
	}

	/** A sort mode handler sorts the shelf by the sort option at its position, and the shelf keeps it. */
	@Test
	public void theSortOptionAtAHandlersPositionOrdersTheShelf() throws Exception {
		BookShelfActivity shelf = shelfOfTwo();
		// Handler position 1 is the name sort, as the setting checked below shows.
		new ShelfSortModeHandler(shelf, 1).sendEmptyMessage(0);
		BookShelfTabTest.idle();
		assertEquals(FileBrowserHelper.SORT_BY_NAME, ReadSettings.getInstance().getSortType());
		assertTrue(names(shelf.bookList), names(shelf.bookList).startsWith("alpha.txt beta.txt"));
	}

	/** The shelf menu's manage entry enters edit mode as a long press does: the books show their check marks. */
	@Test
	public void theMenusManageEntryShowsTheBooksCheckMarks() throws Exception {
		File book = ShelfFolderTest.book("tale.txt");
		BookShelfActivity shelf = ShelfFolderTest.shelfWith(book);
		// This click opens the shelf menu that holds the manage entry.
		shelf.findViewById(R.id.shelf_wifi_img).performClick();
		ROChapterActivityTest.withText(shelf.getWindow().getDecorView(), shelf.getString(R.string.menu_lib_shelf_manger)).performClick();
		// the entry refreshes the shelf half a second later
		for (int i = 0; i < 4; i++) BookShelfTabTest.idle();
		View cover = ShelfFolderTest.tile(shelf.pagerAdapter.getPageView(0), ShelfFolderTest.find(shelf, book.getAbsolutePath()));
		// The delete mark sits beside the cover, in the cover's parent.
		assertEquals(View.VISIBLE, ((View) cover.getParent()).findViewById(R.id.shelf_delete).getVisibility());
	}

	@Test
	public void theSortDialogShowsItsOptionsAndSavesTheFoldersSwitch() throws Exception {
		BookShelfActivity shelf = ShelfFolderTest.shelfWith(ShelfFolderTest.book("gamma.txt"));
		AlertDialog dialog = (AlertDialog) shelf.onCreateDialog(3100);
		dialog.create();
		shelf.onPrepareDialog(3100, dialog);
		dialog.show();
		BookShelfTabTest.idle();
		ViewGroup byName = (ViewGroup) dialog.findViewById(R.id.panel_sort_lib_time);
		assertEquals("By name", ((TextView) byName.getChildAt(0)).getText().toString());
		// A nonzero height shows the dialog's content was laid out with the folder switch in it.
		assertTrue(dialog.findViewById(R.id.chk_folder_site).getHeight() > 0);
		byName.performClick();
		assertTrue(dialog.findViewById(R.id.rdo_lib_time).isSelected());
		boolean foldersFirst = dialog.findViewById(R.id.chk_folder_site).isSelected();
		dialog.findViewById(R.id.panel_folder_site).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BookShelfTabTest.idle();
		assertEquals(foldersFirst ? 1 : 0, ReadSettings.getInstance().getSortFlag());
	}

	@Test
	public void aBookWithItsOwnBookInfoOpensItsSynopsisFirst() throws Exception {
		BookShelfActivity shelf = BookShelfTabTest.openShelf();
		// the default book copied at the first start carries BookInfo.xml
		BookshelfManager.BookshelfItem book = null;
		for (int i = 0; i < 40 && book == null; i++) {
			BookShelfTabTest.idle();
			// The default .ndl book is copied at the first start and may appear only after a few
			// rounds.
			for (BookshelfManager.BookshelfItem item : shelf.bookList) if (item.path.endsWith(".ndl")) book = item;
		}
		ShelfFolderTest.tile(shelf.pagerAdapter.getPageView(0), book).performClick();
		BookShelfTabTest.idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SynopsisActivity.class.getName(), started.getComponent().getClassName());
		SynopsisActivity synopsis = Robolectric.buildActivity(SynopsisActivity.class, started).setup().get();
		assertEquals("山海行记", ((TextView) synopsis.findViewById(R.id.synopsis_type)).getText().toString());
		assertTrue(((TextView) synopsis.findViewById(R.id.synopsis_detail)).getText().toString().startsWith("清晨出门"));
	}
}
