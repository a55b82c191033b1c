package com.tormelin.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.bookshelf.CoverCache;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.HistoryItem;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

	@Test
	public void theHistoryTabReopensDeletesAndClearsTheReadingRecords() throws Exception {
		// the databases open again in this test's data folder
		BookDatabase.closeAll();
		Context app = RuntimeEnvironment.getApplication();
		String first = book(app, "a.txt"), second = book(app, "b.txt");
		// the reader keeps where it stopped as TextViewerActivity does on leaving a book
		ArrayList<HistoryItem> records = new ArrayList<HistoryItem>();
		records.add(record(first, 1000L, 1));
		records.add(record(second, 2048L, 2));
		BookDatabase.getInstance().saveFavorites(records);

		FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class,
				new Intent(app, FavoritesActivity.class)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());

		// the newest record comes first; a tap reopens it in the reader where it stopped
		layout(list);
		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(second, open.getStringExtra("absolutePath"));
		assertEquals(2048L, open.getLongExtra("location", -1));

		// a long press offers open, delete and delete all; delete asks first
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		pick(1);
		confirm();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(null, BookDatabase.getInstance().getFavorite(second));

		layout(list);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		pick(2);
		confirm();
		assertEquals(0, BookDatabase.getInstance().getRecentBooks(10).size());
	}

	@Test
	public void aShelfBookReadShowsItsTitleOnACopyOfTheDefaultCover() throws Exception {
		BookDatabase.closeAll();
		Context app = RuntimeEnvironment.getApplication();
		String path = book(app, "c.txt");
		// a store book on the shelf, read once
		BookshelfManager.BookshelfItem shelved = new BookshelfManager.BookshelfItem(path);
		shelved.bookId = "1001";
		BookDatabase.getShelfDatabase().upsert(shelved);
		HistoryItem read = record(path, 10L, 1);
		read.setBookId("1001");
		ArrayList<HistoryItem> records = new ArrayList<HistoryItem>();
		records.add(read);
		BookDatabase.getInstance().saveFavorites(records);
		Bitmap blank = ((BitmapDrawable) CoverCache.getInstance().getDefaultCover()).getBitmap();

		FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class,
				new Intent(app, FavoritesActivity.class)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		shadowOf(Looper.getMainLooper()).idle();
		layout(list);

		// the row's cover is the default one with the book's title written on a copy of it
		Drawable cover = ((ImageView) list.getChildAt(0).findViewById(R.id.cover)).getDrawable();
		assertTrue(cover instanceof BitmapDrawable);
		assertNotSame(blank, ((BitmapDrawable) cover).getBitmap());
	}

	private static void layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private static void pick(int which) {
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = (ListView) shadowOf(menu).getView();
		items.getOnItemClickListener().onItemClick(items, null, which, which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String book(Context app, String name) throws Exception {
		// books stand in the app's folder on the storage card
		File file = new File(FileUtil.FileStorage.getPrimaryPath(), name);
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write("Chapter 1\nSome text.\n");
		out.close();
		return file.getAbsolutePath();
	}

	private static HistoryItem record(String path, long location, long time) {
		HistoryItem item = new HistoryItem();
		item.setAbsolutePath(path);
		item.setLocation(location);
		item.setReadTime(time);
		item.setChapterName("Chapter 1");
		return item;
	}
}
