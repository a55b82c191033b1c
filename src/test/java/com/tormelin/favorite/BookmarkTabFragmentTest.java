package com.tormelin.favorite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenlevel.pandreader.R;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.BookMark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTabFragmentTest {

	@Test
	public void theBookmarkTabListsEachMarkedBookOnceAndOpensItsMarks() {
		// the databases open again in this test's data folder
		BookDatabase.closeAll();
		// the reader's bookmark button stores marks this way
		BookDatabase.getBookMarkStore().insertMark(mark("/sdcard/Pandread/a.txt", 100));
		// Two marks share a.txt, so the tab must merge them into one row.
		BookDatabase.getBookMarkStore().insertMark(mark("/sdcard/Pandread/a.txt", 900));
		BookDatabase.getBookMarkStore().insertMark(mark("/sdcard/Pandread/b.txt", 50));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class);
		// SHOW_VIEW makes the activity start on the bookmark tab rather than its default.
		intent.putExtra(FavoritesActivity.SHOW_VIEW, FavoritesActivity.TAB_BOOKMARK);
		FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, intent).setup().get();
		ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.frame)).getChildAt(0).findViewById(R.id.listView);
		// Three marks over two books give two rows, one per book.
		assertEquals(2, list.getAdapter().getCount());

		// Without a layout pass the list has no child views and performItemClick cannot hit row 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookMarkDetailActivity.class.getName(), open.getComponent().getClassName());
		// Row 0 is b.txt, the book marked last, so this pins the list's order. The detail screen
		// gets the book's path under "absolutePath".
		assertEquals("/sdcard/Pandread/b.txt", open.getStringExtra("absolutePath"));
	}

	private static BookMark mark(String path, long location) {
		BookMark mark = new BookMark();
		mark.setAbsolutePath(path);
		mark.setLocation(location);
		mark.setChapterName("Chapter 1");
		mark.setTime(System.currentTimeMillis());
		return mark;
	}
}
