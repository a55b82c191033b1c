package com.tormelin.bookread.text;

import static com.tormelin.zone.novelzone.ROChapterActivityTest.idle;
import static com.tormelin.zone.novelzone.ROChapterActivityTest.nextDialog;
import static com.tormelin.zone.novelzone.ROChapterActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.AppConfig;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.helper.AppHelper;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.novelzone.ChapterManager;
import com.tormelin.zone.novelzone.TROChapterActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * A store book's chapter in the reader, opened from its chapter list: its pay page, the purchase of its next
 * chapter, the exit tip, the end page's own books and the new-comment badge.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreReaderTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
		StandInRun.signIn();
		// a chapter opens no sooner than a second after another (ResultHandler's throttle)
		AppHelper.setState(123456789, Integer.MIN_VALUE / 2);
	}

	@After
	public void stopServer() {
		ChapterManager.release();
		StandInRun.stop(server);
	}

	private static Intent nextStarted(TextViewerActivity reader) throws InterruptedException {
		Intent started = null;
		for (int i = 0; i < 100 && started == null; i++) {
			idle();
			started = shadowOf(reader).getNextStartedActivity();
		}
		return started;
	}

	/** The pay button opens the book's whole-book purchase (the chapter list's buy entry); at the last chapter it says there is none to buy. */
	@Test
	public void thePayButtonOpensTheWholeBookPurchaseAndAtTheLastChapterSaysSo() throws Exception {
		TextViewerActivity reader = OnlineChapterTest.open(server, 102, "", 3);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.store_row).getVisibility());
		reader.findViewById(R.id.btn_pay).performClick();
		Intent purchase = nextStarted(reader);
		assertNotNull(purchase);
		assertEquals(TROChapterActivity.class.getName(), purchase.getComponent().getClassName());
		assertEquals("102", purchase.getStringExtra("bookid"));
		assertTrue(purchase.getBooleanExtra("show_Content_Menu", false));

		TextViewerActivity last = OnlineChapterTest.open(server, 103, "", 4);
		last.findViewById(R.id.btn_pay).performClick();
		assertEquals(last.getString(R.string.last_chapter), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(last).getNextStartedActivity());
	}

	/** Buy next chapter asks first (dialog 460); agreed, the chapter is bought through ChapterBuyer and, without coins, ends at the recharge. */
	@Test
	public void buyingTheNextChapterAsksThenEndsUnpaidAtTheRecharge() throws Exception {
		TextViewerActivity reader = OnlineChapterTest.open(server, 102, "", 3);
		String fourth = reader.filePath;
		reader.findViewById(R.id.btn_buy_chapter).performClick();
		AlertDialog ask = nextDialog(null);
		assertEquals(reader.getString(R.string.reader_buy_next_confirm), shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog recharge = nextDialog(ask);
		assertNotNull("no coins: the recharge dialog", recharge);
		assertEquals(reader.getString(R.string.usergrade_recharge), recharge.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(3, reader.chapterIndex);
		assertEquals(fourth, reader.filePath);
	}

	/** The menu's purchase tip shows while the next chapter is for sale; a tap hides it and asks for the chapter as a page turn does. */
	@Test
	public void thePurchaseTipShowsBeforeAChapterForSaleAndStartsItsPurchase() throws Exception {
		TextViewerActivity free = OnlineChapterTest.open(server, 102, "", 1);
		free.showBottomBar();
		assertEquals(View.GONE, free.findViewById(R.id.purchase_tip).getVisibility());

		TextViewerActivity reader = OnlineChapterTest.open(server, 102, "", 3);
		reader.showBottomBar();
		View tip = reader.findViewById(R.id.purchase_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());
		AlertDialog ask = nextDialog(null);
		assertNotNull("the chapter's buy dialog", withText(ask.getWindow().getDecorView(), reader.getString(R.string.common_btn_confirm)));
		assertEquals(3, reader.chapterIndex);
	}

	/**
	 * Leaving a store book the shelf lacks: the exit tip. Leaving without it closes the reader; adding puts the
	 * book's file, made from its info (40004), on the shelf, and the book kept there leaves without the tip.
	 */
	@Test
	public void theExitTipPutsTheBookOnTheShelfOrLeaves() throws Exception {
		TextViewerActivity reader = OnlineChapterTest.open(server, 102, "&restype=5", 1);
		reader.onBackPressed();
		AlertDialog tip = nextDialog(null);
		assertEquals(reader.getString(R.string.reader_exit_tip), shadowOf(tip).getTitle().toString());
		tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(reader.isFinishing());
		assertNull(reader.getBookPath("102", null));

		reader = OnlineChapterTest.open(server, 102, "&restype=5", 1);
		reader.onBackPressed();
		tip = nextDialog(tip);
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(reader.isFinishing());
		String path = null;
		for (int i = 0; i < 100 && path == null; i++) {
			idle();
			path = reader.getBookPath("102", null);
		}
		try {
			assertNotNull("the book is on the shelf", path);
			assertTrue(path, path.endsWith("/x.ndl"));
			assertTrue(BookshelfManager.containsItem(path));

			reader = OnlineChapterTest.open(server, 102, "&restype=5", 1);
			reader.onBackPressed();
			assertTrue(reader.isFinishing());
		} finally {
			// the shelf and the storage outlive the test
			BookshelfManager.deleteItem(path, true);
			if (path != null) {
				new File(path).delete();
			}
		}
	}

	/** Past the book's end the end page's second list holds the reader's own books (a book file on the storage); a tap opens it. */
	@Test
	public void theEndPageListsTheReadersOwnBooksAndATapOpensOne() throws Exception {
		File other = new File(FileStorage.getRootPath(), "other.txt");
		ShadowStatFs.registerStats(FileStorage.getRootPath(), 100000, 50000, 50000);
		Files.write(other.toPath(), "Another book.\n".getBytes(StandardCharsets.UTF_8));
		try {
			TextViewerActivity reader = OnlineChapterTest.open(server, 103, "", 4);
			reader.readerView.turnToNextPage();
			for (int i = 0; i < 100 && (reader.ownBooks == null || reader.ownBooks.getCount() == 0); i++) {
				idle();
			}
			int at = -1;
			for (int i = 0; i < reader.ownBookItems.size(); i++) {
				if (other.equals(reader.ownBookItems.get(i).file)) {
					at = i;
				}
			}
			assertTrue("the book file is listed", at >= 0);
			View pager = reader.recommendView.findViewById(R.id.recommend_pager);
			View cover = cover(pager, at);
			assertNotNull("the book's cover shows", cover);
			cover.performClick();
			Intent opened = nextStarted(reader);
			assertNotNull(opened);
			assertEquals(other.getAbsolutePath(), opened.getStringExtra("absolutePath"));
		} finally {
			other.delete();
		}
	}

	/** the cover of the index-th book in the pager's first page, the views there that take a click */
	private static View cover(View pager, int index) {
		java.util.List<View> covers = new java.util.ArrayList<View>();
		covers(pager, covers);
		return index < covers.size() ? covers.get(index) : null;
	}

	private static void covers(View v, java.util.List<View> into) {
		if (v.hasOnClickListeners()) {
			into.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			covers(((ViewGroup) v).getChildAt(i), into);
		}
	}

	/** The badge counts the comments newer than the newest one seen (the chat host's 2003). */
	@Test
	public void theBadgeCountsTheCommentsNewerThanTheLastSeen() throws Exception {
		String host = AppConfig.imageHost;
		AppConfig.imageHost = server.baseUrl();
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putString("max_comment_id", "1").commit();
		try {
			TextViewerActivity reader = OnlineReaderTest.open("101");
			TextView badge = (TextView) reader.findViewById(R.id.float_text);
			for (int i = 0; i < 100 && badge.getVisibility() != View.VISIBLE; i++) {
				idle();
			}
			assertEquals(View.VISIBLE, badge.getVisibility());
			// the stand-in holds three comments
			assertEquals("2", badge.getText().toString());
			assertFalse(reader.isFinishing());
		} finally {
			AppConfig.imageHost = host;
		}
	}
}
