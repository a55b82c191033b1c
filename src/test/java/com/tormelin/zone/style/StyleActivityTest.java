package com.tormelin.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import android.app.Activity;
import android.widget.EditText;

import com.tormelin.bookread.text.CommentActivity;
import com.tormelin.bookread.text.ReplyCommentActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.bookread.text.GivePresentActivity;
import com.tormelin.bookread.text.HastenActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.style.view.form.StyleDetailHastenFormView;
import com.tormelin.zone.style.view.form.StyleDetailWebFormView;
import com.tormelin.zone.style.view.form.StyleTopTxtFormView;
import org.robolectric.shadows.ShadowToast;
import com.tormelin.bookread.text.ReWardActivity;
import com.tormelin.bookread.text.TicketActivity;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.ROChapterActivityTest;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.form.StyleWinMixFormView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A StyleActivity page is loaded from its address and built from its forms; a tap on a book opens
 * its page.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleActivityTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
	}

	@After
	public void stopServer() {
		StandInRun.stop(server);
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theStorePageListsItsBooksAndATapOpensTheBooksPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class);
		intent.putExtra(StyleActivity.EXTRA_VISIT_URL, server.baseUrl() + "/?ActionID=8001");
		StyleActivity activity = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
		StyleLayout layout = activity.getStyleLayout();
		StyleWinMixFormView form = null;
		for (int i = 0; i < 100 && form == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
			form = find(layout, StyleWinMixFormView.class);
		}
		assertNotNull(form);

		// one row a book, each with its name
		ViewGroup rows = (ViewGroup) form.getContentView();
		int books = layout.getResponse().formList.get(0).dataItemList.size();
		assertTrue(books > 0);
		assertEquals(books, rows.getChildCount());
		TextView name = (TextView) rows.getChildAt(0).findViewById(R.id.title);
		assertEquals(((com.tormelin.netprotocol.ProtocolData.PortalItem_Style4) layout.getResponse().formList.get(0)
				.dataItemList.get(0)).title, name.getText().toString());

		rows.getChildAt(0).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(StyleActivity.class.getName(), opened.getComponent().getClassName());
		String visit = opened.getStringExtra(StyleActivity.EXTRA_VISIT_URL);
		assertTrue(visit, visit.startsWith("ndaction:readbyte(") && visit.contains("ActionID=1002&bookid="));
	}

	@Test
	public void aPageOpenedWithATitleLoadsItsBooks() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class);
		intent.putExtra(StyleActivity.EXTRA_VISIT_URL, server.baseUrl() + "/?ActionID=8001");
		intent.putExtra(StyleActivity.EXTRA_TITLE, "Store");
		StyleActivity activity = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
		StyleWinMixFormView form = null;
		for (int i = 0; i < 100 && form == null; i++) {
			idle();
			form = find(activity.getStyleLayout(), StyleWinMixFormView.class);
		}
		assertNotNull(form);
	}

	@Test
	public void aPageWhoseServerIsDownShowsTheErrorView() throws Exception {
		String page = server.baseUrl() + "/?ActionID=8001";
		server.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class);
		intent.putExtra(StyleActivity.EXTRA_VISIT_URL, page);
		StyleActivity activity = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
		View reload = activity.findViewById(R.id.reloadbtn);
		for (int i = 0; i < 100 && !reload.isShown(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		assertTrue("the error view with its reload button", reload.isShown());
		server = StandInRun.start();
	}

	@Test
	public void theBookPagesBottomTabsOpenCommentRewardTicketAndTheChapterList() throws Exception {
		StandInRun.signIn();
		// the book page as a store item's tap opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class);
		intent.putExtra(StyleActivity.EXTRA_VISIT_URL, "ndaction:readbyte(" + server.baseUrl() + "/?ActionID=1002&bookid=101)");
		StyleActivity activity = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
		View bottomTab = activity.findViewById(R.id.detail_bottom_tab);
		for (int i = 0; i < 100 && !bottomTab.isShown(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		assertTrue(bottomTab.isShown());
		assertNotNull(find(activity.getStyleLayout(), com.tormelin.zone.style.view.form.StyleDetailWebFormView.class));

		int[] ids = { R.id.tab_layout1, R.id.tab_layout2, R.id.tab_layout3, R.id.btn_read };
		Class<?>[] screens = { CommentActivity.class, ReWardActivity.class, TicketActivity.class, ROChapterActivity.class };
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			Intent opened = null;
			for (int j = 0; j < 50 && opened == null; j++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				opened = shadowOf(activity).getNextStartedActivity();
			}
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
	}

	/** the book's page as a store item's tap opens it, once its bottom tabs show */
	private StyleActivity openBookPage(long bookId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class);
		intent.putExtra(StyleActivity.EXTRA_VISIT_URL, "ndaction:readbyte(" + server.baseUrl() + "/?ActionID=1002&bookid=" + bookId + ")");
		StyleActivity activity = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
		View bottomTab = activity.findViewById(R.id.detail_bottom_tab);
		for (int i = 0; i < 100 && !bottomTab.isShown(); i++) {
			idle();
		}
		assertTrue(bottomTab.isShown());
		return activity;
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Thread.sleep(50);
	}

	/** the screen the tap on view opened, built from its intent */
	private static <T extends Activity> T tapOpens(Activity from, View view, Class<T> screen) throws Exception {
		view.performClick();
		Intent opened = null;
		for (int j = 0; j < 50 && opened == null; j++) {
			idle();
			opened = shadowOf(from).getNextStartedActivity();
		}
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(screen, opened).setup().get();
	}

	private static String latestToast() throws InterruptedException {
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theBookPagesCommentAndTicketLinksAreAnsweredByTheServer() throws Exception {
		StandInRun.signIn();
		StyleActivity page = openBookPage(103);
		// the comment tab's link (30001) takes the comment
		CommentActivity comment = tapOpens(page, page.findViewById(R.id.tab_layout1), CommentActivity.class);
		((EditText) comment.findViewById(R.id.editText_content)).setText("A good book");
		comment.findViewById(R.id.tv_send).performClick();
		assertEquals("评论成功", latestToast());

		// the monthly ticket tab's link (40019) gives the ticket screen the reader's tickets and takes one
		ShadowToast.reset();
		TicketActivity ticket = tapOpens(page, page.findViewById(R.id.tab_layout3), TicketActivity.class);
		View tickets = ticket.findViewById(R.id.ticket_main);
		for (int i = 0; i < 100 && !tickets.isShown(); i++) {
			idle();
		}
		tickets.findViewById(R.id.tv_send).performClick();
		assertEquals("《茶馆夜话》本月月票 1 张", latestToast());
	}

	@Test
	public void theBookPagesCollectHastenAndWebLinksAreAnswered() throws Exception {
		StandInRun.signIn();
		StyleActivity page = openBookPage(103);
		// collect (3003): the reader keeps the book
		TextView collect = (TextView) find(page.getStyleLayout(), StyleDetailWebFormView.class).findViewById(R.id.collect);
		assertEquals(page.getString(R.string.add_collect), collect.getText().toString());
		collect.performClick();
		for (int i = 0; i < 100 && !page.getString(R.string.del_collect).equals(collect.getText().toString()); i++) {
			idle();
		}
		assertEquals(page.getString(R.string.del_collect), collect.getText().toString());

		// the urge's hasten link: its choices come from the server
		HastenActivity hasten = tapOpens(page, find(page.getStyleLayout(), StyleDetailHastenFormView.class)
				.findViewById(R.id.tabBtnCaption), HastenActivity.class);
		View choices = hasten.findViewById(R.id.hasten_main);
		for (int i = 0; i < 100 && !choices.isShown(); i++) {
			idle();
		}
		assertTrue("the urge choices are shown", choices.isShown());

		// a plain web link: the book's first chapter as a web page, in the app's browser
		View line = find(page.getStyleLayout(), StyleTopTxtFormView.class).findViewById(R.id.sty_label_left);
		while (!line.hasOnClickListeners()) {
			line = (View) line.getParent();
		}
		line.performClick();
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(ShowInfoBrowserActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getStringExtra("code_visit_url").contains("/chapter.html?bookid=103&chapterid=1031"));
	}

	@Test
	public void theBookPagesGiftAndCommentLinesOpenTheirScreens() throws Exception {
		StandInRun.signIn();
		StyleActivity page = openBookPage(101);
		// its lines under the urge
		page.getStyleLayout().getListView().setSelection(page.getStyleLayout().getListView().getCount() - 1);
		idle();
		View gift = ROChapterActivityTest.withText(page.getStyleLayout(), "送礼：送《山海行记》一份礼物");
		while (!gift.hasOnClickListeners()) {
			gift = (View) gift.getParent();
		}
		assertEquals("101", tapOpens(page, gift, GivePresentActivity.class).getIntent().getStringExtra(GivePresentActivity.EXTRA_BOOK_ID));
		// the comments line: the page of the first comment's reply and up-vote controls (form 7, mock 4)
		View comments = ROChapterActivityTest.withText(page.getStyleLayout(), "书评：回复或顶《山海行记》的书评");
		while (!comments.hasOnClickListeners()) {
			comments = (View) comments.getParent();
		}
		String visit = tapOpens(page, comments, StyleActivity.class).getIntent().getStringExtra(StyleActivity.EXTRA_VISIT_URL);
		assertTrue(visit, visit.contains("ActionID=8001&form=7&mock=4&bookid=101"));
	}

	private StyleActivity openCommentPage(String commentId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class);
		intent.putExtra(StyleActivity.EXTRA_VISIT_URL,
				"ndaction:readbyte(" + server.baseUrl() + "/?ActionID=8001&form=9&commentid=" + commentId + ")");
		StyleActivity activity = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
		View bar = activity.findViewById(R.id.comment_zan);
		for (int i = 0; i < 100 && !bar.isShown(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		assertTrue(bar.isShown());
		return activity;
	}

	@Test
	public void aCommentPagesUpVoteCountsTheReadersVote() throws Exception {
		StandInRun.signIn();
		StyleActivity page = openCommentPage("1");
		TextView upVotes = (TextView) page.findViewById(R.id.zan_item_text);
		assertEquals("0", upVotes.getText().toString());
		// the reply count beside it: one reply
		assertEquals("1", ((TextView) page.findViewById(R.id.comment_item_text)).getText().toString());
		page.findViewById(R.id.left_layout).performClick();
		for (int i = 0; i < 100 && !"1".equals(upVotes.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		assertEquals("1", upVotes.getText().toString());
		// the server keeps the vote: the page opened again counts it
		assertEquals("1", ((TextView) openCommentPage("1").findViewById(R.id.zan_item_text)).getText().toString());
	}

	@Test
	public void aReplyFromACommentPageShowsInItsList() throws Exception {
		StandInRun.signIn();
		StyleActivity page = openCommentPage("1");
		// the reply button opens the reply screen; sent, the server's answer adds the reply under the comment
		ReplyCommentActivity reply = tapOpens(page, page.findViewById(R.id.right_layout), ReplyCommentActivity.class);
		((EditText) reply.findViewById(R.id.editText_content)).setText("Agreed");
		reply.findViewById(R.id.tv_send).performClick();
		java.util.List<ProtocolData.PortalItem_BaseStyle> items = page.getStyleLayout().getResponse().formList.get(0).dataItemList;
		for (int i = 0; i < 100 && items.size() < 2; i++) {
			idle();
		}
		assertEquals("Agreed", ((ProtocolData.PortalItem_Style9) items.get(1)).content);
		assertEquals("2", ((TextView) page.findViewById(R.id.comment_item_text)).getText().toString());
	}
}
