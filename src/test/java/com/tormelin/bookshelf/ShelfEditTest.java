package com.tormelin.bookshelf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.browser.filebrowser.FileImageBrowser;
import com.tormelin.database.BookDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shelf's edit mode: delete, rename, a cover from the image browser. */
@RunWith(RobolectricTestRunner.class)
public class ShelfEditTest {

	@Test
	public void selectAllAndDeleteTakeTheBooksOffTheShelfAndTheCard() throws Exception {
		File book = ShelfFolderTest.book("tale.txt");
		BookShelfActivity shelf = ShelfFolderTest.shelfWith(book);
		assertNotNull(ShelfFolderTest.find(shelf, book.getAbsolutePath()));
		// the bottom bar's "select all", then "delete" and its confirmation
		shelf.enterEditMode(true);
		shelf.toggleSelectAll();
		shelf.showDeleteConfirm();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 20 && ShelfFolderTest.find(shelf, book.getAbsolutePath()) != null; i++) BookShelfTabTest.idle();
		assertNull(ShelfFolderTest.find(shelf, book.getAbsolutePath()));
		assertFalse(BookshelfManager.containsItem(book.getAbsolutePath()));
		assertFalse(book.exists());
	}

	/** The intent as another activity gets it on a device: its extras written out and read back (the book a copy). */
	static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	@Test
	public void aBookIsRenamedAndGetsACoverFromTheImageBrowser() throws Exception {
		File book = ShelfFolderTest.book("tale.txt");
		File image = new File(book.getParentFile(), "sky.png");
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		BookShelfActivity shelf = ShelfFolderTest.shelfWith(book);
		// a long press on the cover selects the book in edit mode, the bottom bar's edit entry opens its panel
		ShelfFolderTest.tile(shelf.pagerAdapter.getPageView(0), ShelfFolderTest.find(shelf, book.getAbsolutePath())).performLongClick();
		BookShelfTabTest.idle();
		assertTrue(shelf.editSelectedBook());
		BookShelfTabTest.idle();

		// a tap on the name, a new name, the keyboard's done: the file and its shelf entry take it
		shelf.findViewById(R.id.book_edit_name).performClick();
		BookShelfTabTest.idle();
		EditText name = (EditText) shelf.findViewById(R.id.edit_view);
		name.setText("story");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		File renamed = new File(book.getParentFile(), "story.txt");
		for (int i = 0; i < 20 && !renamed.exists(); i++) BookShelfTabTest.idle();
		assertTrue(renamed.exists());
		assertNotNull(ShelfFolderTest.find(shelf, renamed.getAbsolutePath()));

		// the strip's last slot opens the image browser for the book
		ViewGroup strip = (ViewGroup) ((ViewGroup) shelf.findViewById(R.id.container_view_edit_cover)).getChildAt(0);
		((ViewGroup) strip.getChildAt(strip.getChildCount() - 1)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult request = shadowOf(shelf).getNextStartedActivityForResult();
		if (request == null) request = shadowOf(shelf.getParent()).getNextStartedActivityForResult();
		assertEquals(FileImageBrowser.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(BookShelfActivity.REQUEST_EDIT_BOOK, request.requestCode);
		FileImageBrowser browser = Robolectric.buildActivity(FileImageBrowser.class, parcelled(request.intent)).setup().get();
		ListView list = (ListView) browser.findViewById(R.id.list);
		View row = null;
		for (int i = 0; i < 40 && row == null; i++) {
			BookShelfTabTest.idle();
			for (int j = 0; list.getAdapter() != null && j < list.getAdapter().getCount(); j++) {
				View v = list.getAdapter().getView(j, null, list);
				if ("sky".equals(((TextView) v.findViewById(R.id.name)).getText().toString())) row = v;
			}
		}
		assertNotNull(row);
		// "use" on the image's row, then the title bar's back: the browser hands the book back with its cover
		row.findViewById(R.id.LinearLayout03).performClick();
		browser.findViewById(R.id.common_back).performClick();
		assertTrue(browser.isFinishing());
		shadowOf(shelf).receiveResult(request.intent, shadowOf(browser).getResultCode(), parcelled(shadowOf(browser).getResultIntent()));
		BookShelfTabTest.idle();
		// the strip shows the image in its slot and picks it; back closes the panel and keeps it as the book's cover
		assertEquals(View.VISIBLE, strip.getChildAt(2).getVisibility());
		shelf.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		BookShelfTabTest.idle();
		BookshelfManager.BookshelfItem saved = BookDatabase.getShelfDatabase().findByPath(renamed.getAbsolutePath());
		assertEquals(image.getAbsolutePath(), saved.extraB);
		assertEquals(1, CoverCache.getInstance().getCoverMode(saved));
	}

	@Test
	public void aBookWithAPictureForItsCoverShowsThePictureOnTheShelf() throws Exception {
		File book = ShelfFolderTest.book("sea.txt");
		File image = new File(book.getParentFile(), "wave.png");
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// the shelf entry as the edit panel keeps it once the picture is picked as the cover
		BookshelfManager.BookshelfItem item = new BookshelfManager.BookshelfItem(book.getAbsolutePath());
		item.name = "sea";
		item.folder = BookshelfManager.getRelativeFolder(book);
		item.rank = 2;
		item.position = 1;
		item.extraB = image.getAbsolutePath();
		BookDatabase.getShelfDatabase().upsert(item);

		BookShelfActivity shelf = ShelfFolderTest.shelfWith(book);
		View cover = ShelfFolderTest.tile(shelf.pagerAdapter.getPageView(0), ShelfFolderTest.find(shelf, book.getAbsolutePath()));
		assertNotNull(((android.widget.ImageView) cover.findViewById(R.id.shelf_cover)).getDrawable());
	}
}
