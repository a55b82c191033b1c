package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenlevel.pandreader.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dragging a book on the shelf in edit mode: a press lifts it into the drag layer, a rest beside another book shifts the books, over it picks it, the release drops it. */
@RunWith(RobolectricTestRunner.class)
public class ShelfDragTest {

	/**
	 * Down time and event time are both now, with meta state 0; the obtained event is recycled
	 * once it has been dispatched.
	 */
	private static void touch(BookShelfActivity shelf, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		shelf.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Screen coordinates, so the tile, the target cell and the lifted view in the drag layer are
	 * compared in one frame.
	 */
	private static int[] at(View v) {
		int[] p = new int[2];
		v.getLocationOnScreen(p);
		return p;
	}

	/** The book's cell (shelf_book_view) that holds the tile. */
	private static View cell(View tile) {
		View v = tile;
		while (v.getId() != R.id.shelf_book_view) v = (View) v.getParent();
		return v;
	}

	/**
	 * Presses the book's tile, drags it until the lifted cell lies dx pixels right of where the other book's
	 * cell was and rests there (the controller looks for a place once the finger has slowed down for half a
	 * second); the finger's place.
	 */
	private static float[] drag(BookShelfActivity shelf, File from, File onto, int dx) throws Exception {
		View tile = ShelfFolderTest.tile(shelf.pagerAdapter.getPageView(0), ShelfFolderTest.find(shelf, from.getAbsolutePath()));
		View target = cell(ShelfFolderTest.tile(shelf.pagerAdapter.getPageView(0), ShelfFolderTest.find(shelf, onto.getAbsolutePath())));
		int[] goal = at(target), down = at(tile);
		// The press lands on the tile's centre.
		down[0] += tile.getWidth() / 2;
		down[1] += tile.getHeight() / 2;
		touch(shelf, MotionEvent.ACTION_DOWN, down[0], down[1]);
		BookShelfTabTest.idle();
		ViewGroup layer = (ViewGroup) shelf.findViewById(R.id.layout_drag);
		// The press alone has lifted exactly one view into the drag layer.
		assertEquals(1, layer.getChildCount());
		int[] lifted = at(layer.getChildAt(0));
		// The finger moves by the distance from the lifted view to the target plus dx, so the
		// lifted view ends dx right of the target. For example, down 150, lifted 100, goal 300 and
		// dx 0 give x = 350, which moves the lifted view from 100 to 300.
		float x = down[0] + goal[0] - lifted[0] + dx, y = down[1] + goal[1] - lifted[1];
		touch(shelf, MotionEvent.ACTION_MOVE, x, y);
		// A 600 ms rest is past the half second; the second move at the same spot lets the
		// controller see that the finger has stayed.
		Thread.sleep(600);
		touch(shelf, MotionEvent.ACTION_MOVE, x, y);
		// Three idles let the shift or the pick run before the caller checks.
		for (int i = 0; i < 3; i++) BookShelfTabTest.idle();
		return new float[] { x, y };
	}

	private static void release(BookShelfActivity shelf, float[] at) throws Exception {
		touch(shelf, MotionEvent.ACTION_UP, at[0], at[1]);
		// Five idles let the drop and the shelf's reload finish.
		for (int i = 0; i < 5; i++) BookShelfTabTest.idle();
	}

	private static BookShelfActivity shelfInEditMode(File a, File b) throws Exception {
		BookShelfActivity shelf = ShelfFolderTest.shelfWith(a);
		// shelfWith waits only for the first book, so wait here for the second one too.
		for (int i = 0; i < 20 && ShelfFolderTest.find(shelf, b.getAbsolutePath()) == null; i++) BookShelfTabTest.idle();
		// past the refresh the shelf makes a second after it opens (RefreshHandler)
		for (int i = 0; i < 5; i++) BookShelfTabTest.idle();
		shelf.enterEditMode(true);
		BookShelfTabTest.idle();
		return shelf;
	}

	@Test
	public void aBookDroppedOnAnotherMakesAFolderOfBoth() throws Exception {
		File alpha = ShelfFolderTest.book("alpha.txt");
		File beta = ShelfFolderTest.book("beta.txt");
		BookShelfActivity shelf = shelfInEditMode(alpha, beta);
		release(shelf, drag(shelf, alpha, beta, 0));
		// On failure, the message lists the names on the shelf.
		assertNull(ShelfBrowseTest.names(shelf.bookList), ShelfFolderTest.find(shelf, alpha.getAbsolutePath()));
		assertNull(ShelfFolderTest.find(shelf, beta.getAbsolutePath()));
		BookshelfManager.BookshelfItem folder = null;
		for (BookshelfManager.BookshelfItem item : shelf.bookList) if (item.isFolder()) folder = item;
		assertNotNull(folder);
		assertEquals(2, BookshelfManager.getItemsInFolder(folder.getFullPath(), false).size());
	}

	@Test
	public void aBookRestingBesideAnotherTakesItsPlace() throws Exception {
		File alpha = ShelfFolderTest.book("alpha.txt");
		File beta = ShelfFolderTest.book("beta.txt");
		BookShelfActivity shelf = shelfInEditMode(alpha, beta);
		BookshelfManager.BookshelfItem a = ShelfFolderTest.find(shelf, alpha.getAbsolutePath());
		BookshelfManager.BookshelfItem b = ShelfFolderTest.find(shelf, beta.getAbsolutePath());
		assertTrue(shelf.bookList.indexOf(b) < shelf.bookList.indexOf(a));
		// near the other book's place, not on it (0.45 of a cell off): the books between shift, the dragged one takes it
		View tile = ShelfFolderTest.tile(shelf.pagerAdapter.getPageView(0), a);
		// The drop point is 45% of a tile's width off the other book's cell, near it but not on
		// it.
		float[] at = drag(shelf, alpha, beta, tile.getWidth() * 45 / 100);
		// The dragged book now sits immediately before the other one.
		assertEquals(shelf.bookList.indexOf(b) - 1, shelf.bookList.indexOf(a));
		release(shelf, at);
	}
}
