package com.tormelin.zone.novelzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.EditText;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.host.StandInRun;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.chapterbuy.ChapterBuyHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.ZoneConfigManager;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An online book's chapter list, opened from its book page's link (readuserdo type 9): a free chapter
 * downloads and opens in the reader, a paid one starts the purchase, which first asks a guest to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class ROChapterActivityTest {
	/**
	 * A fresh server for each test, so nothing a test stores on it outlives that test.
	 */
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// anExpiredSessionLeadsToTheLoginAgain also calls this after stop(), to get a server that
		// knows none of the sessions it handed out before.
		server = StandInRun.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public static void idle() throws InterruptedException {
		// Runs the main-looper tasks due within the next 200 ms of looper time. The real sleep
		// then gives background requests to the server time to finish and post their results back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Thread.sleep(50);
	}

	static ROChapterActivity open(StandInServer server, long bookId) throws Exception {
		return open(server, bookId, 9, ROChapterActivity.class);
	}

	/** the chapter list a book page's link of that readuserdo type opens */
	static <T extends ROChapterActivity> T open(StandInServer server, long bookId, int type, Class<T> screen) throws Exception {
		// A bare host activity that the link's action starts the chapter list from.
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// For book 102 at type 9 this reads
		// ndaction:readuserdo(<baseUrl>/?ActionID=1007&bookid=102&siteid=&name=x,9). The download
		// test looks for its files under /download/x, after this name.
		String link = "ndaction:readuserdo(" + server.baseUrl() + "/?ActionID=1007&bookid=" + bookId + "&siteid=&name=x," + type + ")";
		NdAction.Entity entity = NdAction.Entity.parse(link);
		NdAction.createAction(page, entity.getAction()).performAction(new WebView(page), entity, null, false);
		Intent started = shadowOf(page).getNextStartedActivity();
		assertNotNull(started);
		// The link's type picks the screen: 9 gives ROChapterActivity and 10 gives
		// TROChapterActivity.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		T list = Robolectric.buildActivity(screen, started).setup().get();
		// Waits until the first page has arrived and loading has stopped. After 400 rounds it
		// returns anyway, so a missing page fails the caller's asserts instead of hanging.
		for (int i = 0; i < 400 && (list.chapters == null || list.isLoading); i++) {
			idle();
		}
		return list;
	}

	/**
	 * Polls for the next started activity and returns null after 400 rounds without one.
	 */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent started = null;
		for (int i = 0; i < 400 && started == null; i++) {
			idle();
			started = shadowOf(activity).getNextStartedActivity();
		}
		return started;
	}

	@Test
	public void aFreeChapterOpensInTheReader() throws Exception {
		ROChapterActivity list = open(server, 102);
		// 8 chapters, the first 4 free
		assertEquals(8, list.chapters.length);
		assertFalse(list.chapters[0].isCharged());
		list.openChapterAt(0);
		Intent reader = nextStarted(list);
		assertNotNull(reader);
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		String path = reader.getStringExtra("absolutePath");
		// FileStorage.resolvePath turns the reader's path into the stored file, whose first
		// non-blank line must be the chapter's title.
		assertEquals("第1章", new String(Files.readAllBytes(new File(FileUtil.FileStorage.resolvePath(path)).toPath()),
				StandardCharsets.UTF_8).trim().split("\n")[0].trim());
	}

	/**
	 * A purchase the server refuses for a session it no longer knows (it started again) sends the reader to log in
	 * again; logged in, the purchase goes on (without coins the recharge is offered) and the list takes taps again.
	 */
	@Test
	public void anExpiredSessionLeadsToTheLoginAgain() throws Exception {
		// The reader logs in first, so the paid chapter asks to confirm the purchase instead of
		// opening the login.
		UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.input_user)).setText("reader2");
		((EditText) screen.findViewById(R.id.input_pwd)).setText("secret2");
		screen.findViewById(R.id.login).performClick();
		for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
			idle();
		}
		assertTrue(UserSession.isLoggedIn());
		// The restarted server no longer knows the session the client still holds.
		server.stop();
		startServer();

		ROChapterActivity list = open(server, 102);
		list.openChapterAt(4);
		AlertDialog ask = nextDialog(null);
		withText(ask.getWindow().getDecorView(), list.getString(R.string.common_btn_confirm)).performClick();
		Intent login = nextStarted(list);
		assertNotNull(login);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// The refused purchase has also ended the client's session.
		assertFalse(UserSession.isLoggedIn());

		StandInRun.signIn();
		// The login screen itself is not run. Its OK result alone resumes the same purchase, which
		// asks to confirm again.
		shadowOf(list).receiveResult(login, Activity.RESULT_OK, new Intent());
		// Passing the first dialog keeps it from being taken for the new one.
		AlertDialog askAgain = nextDialog(ask);
		withText(askAgain.getWindow().getDecorView(), list.getString(R.string.common_btn_confirm)).performClick();
		AlertDialog recharge = nextDialog(askAgain);
		assertEquals(list.getString(R.string.usergrade_recharge), recharge.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Declining the recharge ends the purchase.
		recharge.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitLoaded(list);
		assertFalse(list.isLoading);
	}

	@Test
	public void aPaidChapterAsksAGuestToLogInFirstAndACancelledLoginSaysSo() throws Exception {
		ROChapterActivity list = open(server, 102);
		assertTrue(list.chapters[4].isCharged());
		list.openChapterAt(4);
		// A guest goes straight to the login, with no confirm dialog first.
		Intent login = nextStarted(list);
		assertNotNull(login);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// the login cancelled: the purchase ends asking for the login, and the list takes taps again
		shadowOf(list).receiveResult(login, Activity.RESULT_CANCELED, null);
		waitLoaded(list);
		assertFalse(list.isLoading);
		assertEquals(list.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Depth-first search, root included, for the view tagged with that row index. Returns null
	 * when no view has it.
	 */
	private static View withIndexTag(View v, int index) {
		if (v.getTag() instanceof ChapterBuyViews.IndexTag && ((ChapterBuyViews.IndexTag) v.getTag()).index == index) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withIndexTag(((ViewGroup) v).getChildAt(i), index);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void theMenuDownloadsAllFreeChapters() throws Exception {
		ROChapterActivity list = open(server, 102);
		list.findViewById(R.id.right_view2).performClick();
		AlertDialog menu = nextDialog(null);
		assertNotNull(menu);
		// its first row: all free chapters
		withIndexTag(menu.getWindow().getDecorView(), 0).performClick();
		File dir = new File(FileUtil.FileStorage.resolvePath("/download/x"));
		// dir.list() is null until the folder exists. The loop also waits for the downloads to
		// stop, so a fifth file would still show up below.
		for (int i = 0; i < 400 && (dir.list() == null || dir.list().length < 4 || ChapterBuyHelper.isDownloading()); i++) {
			idle();
		}
		String[] files = dir.list();
		// File.list gives no order.
		java.util.Arrays.sort(files);
		// Exactly the four free chapters of book 102; a paid one would add a fifth file.
		assertEquals("[1021.txt, 1022.txt, 1023.txt, 1024.txt]", java.util.Arrays.toString(files));
	}

	@Test
	public void theMenusAutoBuyRowSwitchesTheBooksAutoBuyOn() throws Exception {
		StandInRun.signIn();
		// the zone config (with the auto-buy addresses) comes from this run's server, not an earlier one's
		new File(ZoneConfigManager.getZoneConfigFilePath()).delete();
		ZoneConfigManager.setZoneResponse(null);
		ROChapterActivity list = open(server, 102);
		list.findViewById(R.id.right_view2).performClick();
		AlertDialog menu = nextDialog(null);
		// the row (its box id 19890927) comes with the book's auto-buy state, off
		View box = null;
		// The row shows only once the book's auto-buy state has come back, so it is polled for.
		for (int i = 0; i < 100 && box == null; i++) {
			idle();
			box = menu.getWindow().getDecorView().findViewById(19890927);
		}
		assertFalse(box.isSelected());
		box.performClick();
		menu.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// the switch reaches the server: the book's auto-buy state the row asks for is on
		NetWriter writer = new NetWriter();
		writer.append("BookID", "102");
		ProtocolData.Response_10111 state = null;
		for (int i = 0; i < 50 && (state == null || state.status != 1); i++) {
			idle();
			state = new NetRequestHandler().request(NetRequestHandler.RequestType.ACT, 10111, writer.url(10111),
					ProtocolData.Response_10111.class);
		}
		assertEquals(1, state.status);
		// and the menu opened again shows it on
		list.findViewById(R.id.right_view2).performClick();
		// Passing the closed first menu keeps it from being returned again.
		AlertDialog again = nextDialog(menu);
		View boxAgain = null;
		for (int i = 0; i < 100 && boxAgain == null; i++) {
			idle();
			boxAgain = again.getWindow().getDecorView().findViewById(19890927);
		}
		assertTrue(boxAgain.isSelected());
	}

	@Test
	public void theWholeBookEntryOpensItsMenuAndClosesWithIt() throws Exception {
		// Type 10 opens the whole-book screen, which shows its menu by itself.
		TROChapterActivity list = open(server, 102, 10, TROChapterActivity.class);
		AlertDialog menu = nextDialog(null);
		assertNotNull(menu);
		assertNotNull(withIndexTag(menu.getWindow().getDecorView(), 0));
		menu.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// One round lets the dismissal reach the screen.
		idle();
		assertTrue(list.isFinishing());
	}

	/**
	 * Returns after 400 rounds even while still loading, so callers assert isLoading themselves.
	 */
	static void waitLoaded(ROChapterActivity list) throws InterruptedException {
		for (int i = 0; i < 400 && list.isLoading; i++) {
			idle();
		}
	}

	@Test
	public void theListShowsAHundredChaptersAPageAndJumpsToAPage() throws Exception {
		ROChapterActivity list = open(server, 104);
		// 230 chapters: pages of 100, 100 and 30
		assertEquals(100, list.listView.getAdapter().getCount());
		// Here chapterCount holds the number of pages: 230 chapters at 100 a page make 3.
		assertEquals(3, list.chapterCount);
		assertEquals("1/3", list.textJump.getText().toString());
		assertEquals("第1章", list.chapters[0].getChapterName());

		list.findViewById(R.id.btn_page_next).performClick();
		waitLoaded(list);
		assertEquals("2/3", list.textJump.getText().toString());
		assertEquals("第101章", list.chapters[0].getChapterName());

		// a page beyond the last goes to the last
		list.findViewById(R.id.btn_jump).performClick();
		// The jump dialog shows at once on the click, so no waiting is needed.
		AlertDialog jump = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) withView(jump.getWindow().getDecorView(), EditText.class)).setText("9");
		jump.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One round first, so the load the confirmed page starts can set isLoading before
		// waitLoaded checks it.
		idle();
		waitLoaded(list);
		assertEquals("3/3", list.textJump.getText().toString());
		assertEquals(30, list.listView.getAdapter().getCount());
		assertEquals("第201章", list.chapters[0].getChapterName());
	}

	/**
	 * Depth-first, root included: returns the first view of that type, or null.
	 */
	public static View withView(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withView(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** the newest alert dialog, once it shows (a list's waiting dialog may show over it) */
	public static AlertDialog nextDialog(AlertDialog after) throws InterruptedException {
		// Returns null after 400 rounds with no new dialog.
		for (int i = 0; i < 400; i++) {
			idle();
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			Dialog d = null;
			// Steps back from the newest shown dialog to the newest alert, past any waiting dialog
			// on top. With none, d is no AlertDialog and the round ends without a result.
			for (int j = shown.size() - 1; j >= 0 && !(d instanceof AlertDialog); j--) {
				d = shown.get(j);
			}
			// A dismissed dialog can stay in the shown list, hence isShowing. after keeps a caller
			// from getting the dialog it already handled.
			if (d instanceof AlertDialog && d != after && d.isShowing()) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** a view of the dialog's own content with the given text */
	public static View withText(View v, String text) {
		// isShown skips views with the same text that are hidden, or whose parents are.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

}
