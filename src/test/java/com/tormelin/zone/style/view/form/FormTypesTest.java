package com.tormelin.zone.style.view.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import changdu.android.support.v4.view.ViewPager;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.ReplyCommentActivity;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.view.FormView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each of the 27 form types a StyleActivity page is built from shows its block, from a page of the
 * stand-in server that sends that type from its own books, comments, gifts and the signed-in reader.
 */
@RunWith(RobolectricTestRunner.class)
public class FormTypesTest {
	private static final String[] BOOKS = { "山海行记", "星河旧事", "茶馆夜话", "长河万里" };
	private StandInServer server;
	private StyleActivity activity;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
		StandInRun.signIn();
	}

	@After
	public void stopServer() {
		StandInRun.stop(server);
	}

	private static void collect(View v, Class<?> type, List<View> found) {
		if (type.isInstance(v)) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, found);
			}
		}
	}

	private static List<String> texts(View v) {
		List<View> views = new ArrayList<>();
		collect(v, TextView.class, views);
		List<String> texts = new ArrayList<>();
		for (View t : views) {
			if (t.isShown() && ((TextView) t).getText().length() > 0) {
				texts.add(((TextView) t).getText().toString());
			}
		}
		return texts;
	}

	private static boolean showsAll(List<String> texts, String... expected) {
		String all = String.join("|", texts);
		for (String e : expected) {
			if (!all.contains(e)) {
				return false;
			}
		}
		return true;
	}

	/** Opens the stand-in's page of one form type and waits until a form of the class shows the texts. */
	private <T extends FormView> T show(String page, Class<T> type, String... expected) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class);
		intent.putExtra(StyleActivity.EXTRA_VISIT_URL, server.baseUrl() + "/?ActionID=8001&" + page);
		activity = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
		return waitFor(page, type, expected);
	}

	/** Waits until a form of the class on the page shown shows the texts. */
	private <T extends FormView> T waitFor(String page, Class<T> type, String... expected) throws Exception {
		List<View> forms = new ArrayList<>();
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			forms.clear();
			collect(activity.getStyleLayout(), type, forms);
			for (View form : forms) {
				if (showsAll(texts(form), expected)) {
					return type.cast(form);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError(page + ": no " + type.getSimpleName() + " showing " + Arrays.toString(expected) + " in "
				+ texts(activity.getStyleLayout()));
	}

	private void assertOpensBookPage(View cell, String bookId) {
		cell.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(StyleActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getStringExtra(StyleActivity.EXTRA_VISIT_URL).contains("ActionID=1002&bookid=" + bookId));
	}

	@Test
	public void theStoreListFormsShowTheStoresBooks() throws Exception {
		// top pictures, top text list, mixed list, messages, scrolling lines: every book
		show("form=2", StyleTopImgFormView.class, BOOKS[0], BOOKS[1]);
		show("form=3", StyleTopTxtFormView.class, BOOKS);
		show("form=4", StyleWinMixFormView.class, BOOKS);
		show("form=5", StyleWinMessageFormView.class, "一位旅人沿山海走过的见闻。", BOOKS[3]);
		show("form=13", StyleLinearScrollingFormView.class, "游记", "科幻", "都市", "历史");

		// the banner pager shows one book at a time
		StyleWinAdFormView ad = show("form=1", StyleWinAdFormView.class);
		List<String> shown = texts(ad);
		shown.retainAll(Arrays.asList(BOOKS));
		assertEquals(1, shown.size());

		// the head banners are pictures of the first two books (a tap blocks the next for a second)
		HeadAdFormView head = show("form=18", HeadAdFormView.class);
		assertTrue(head.findViewById(R.id.iv_img2).isShown());
		assertOpensBookPage(head.findViewById(R.id.iv_img1), "101");

		// page buttons: the store's list holds four books a page, the buttons under them; the next-page button opens the next one
		show("", StyleWinMixFormView.class, BOOKS);
		activity.getStyleLayout().getListView().setSelection(activity.getStyleLayout().getListView().getCount() - 1);
		StyleWidgetPageFormView pages = waitFor("the store's list", StyleWidgetPageFormView.class, "上一页", "1/2", "下一页");
		((ViewGroup) pages.getContentView()).getChildAt(2).performClick();
		waitFor("the store's second page", StyleWinMixFormView.class, "云中书简");
	}

	@Test
	public void theScrollingFormsScrollOnAfterATouchAndKeepTheirSizeWhenThePageRefreshes() throws Exception {
		// a touch on the scrolling lines that the page takes over (cancelled) lets them scroll on after their delay
		StyleLinearScrollingFormView lines = show("form=13", StyleLinearScrollingFormView.class, "游记");
		View line = lines.contentLayout.getChildAt(0);
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(lines.animateDelay + 1));
		assertFalse(lines.scroller.isFinished());

		// the page's list refreshed (as after a reader's action) builds the lines and the gifts again at their size
		int linesHeight = lines.contentLayout.getHeight();
		activity.getStyleLayout().refreshAdapter();
		assertEquals(linesHeight, waitFor("form=13", StyleLinearScrollingFormView.class, "游记").contentLayout.getHeight());
		int giftsHeight = show("form=20", StyleLinearScrollingGiftFormView.class, "鲜花").getHeight();
		activity.getStyleLayout().refreshAdapter();
		assertEquals(giftsHeight, waitFor("form=20", StyleLinearScrollingGiftFormView.class, "鲜花").getHeight());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-xhdpi")
	public void aLargeScreensTopPicturesPageOnToTheLastBook() throws Exception {
		// a large screen shows one more cover a page (two for the stand-in's one column): the five books take three pages
		ViewPager pager = show("form=2", StyleTopImgFormView.class, BOOKS[0]).getViewPager();
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		waitFor("the last page", StyleTopImgFormView.class, "云中书简");
	}

	@Test
	public void theBookFormsShowTheBook() throws Exception {
		show("form=8", StyleDetailWebFormView.class, BOOKS[0], "林间 · 游记 · 6章");
		show("form=11", StyleDetailHastenFormView.class, "第7章", "已更新6章");
		WinEditFormView edit = show("form=14", WinEditFormView.class);
		EditText editor = edit.getEditText();
		assertEquals("说说你对《山海行记》的看法", editor.getHint().toString());
	}

	@Test
	public void theReaderFormsShowCommentsApproversAndGifts() throws Exception {
		// a comment with its reply
		show("form=9", StyleCommentFormView.class, "书虫", "好看", "文笔清新，值得一读。", "夜读人: 同感，第三章最好。");
		// the readers who commented on the book
		show("form=16", StyleCommentApproveFormView.class, "书虫、夜读人");
		show("form=20", StyleLinearScrollingGiftFormView.class, "鲜花", "一壶香茶，50币", "玉佩");
	}

	@Test
	public void theHeroFormsShowTheSignedInReader() throws Exception {
		show("form=10&hero=0", HeroAreaFormView.class, "书虫", "0币 · 1张月票", "reader1");
		show("form=10&hero=1", HeroAreaMoreFormView.class, "书虫", "0币 · 1张月票");
		show("form=10&hero=2", HeroAreaMoreInfoFormView.class, "书虫", "0币 · 1张月票");
	}

	@Test
	public void theWidgetFormsShowTheirCellsAndTabs() throws Exception {
		show("form=7&mock=1", MockTabHomeFormView.class, BOOKS[0]);
		show("form=7&mock=2", MockTabCooperateFormView.class, BOOKS[1]);
		show("form=7&mock=4", MockTabRprcoFormView.class, "顶");
		show("form=7&mock=5", MockTabFlowerEggFormView.class, "目录");
		show("form=7&mock=8", MockSquareFormView.class, BOOKS[2]);
		// a square grid of one column: a cell a row
		show("form=7&mock=8&cols=1", MockSquareFormView.class, BOOKS[2]);
		// the picture cells open their books
		MockRectangleFormView rectangle = show("form=7&mock=7", MockRectangleFormView.class);
		assertOpensBookPage(rectangle, "101");

		// tabs whose page loads: a category's books, the book's comments
		StyleWidgetMockFormView tabs = show("form=7&mock=3", StyleWidgetMockFormView.class, "游记", "科幻", BOOKS[0]);
		assertTrue(texts(tabs).toString(), !texts(tabs).contains(BOOKS[1]));
		show("form=7&mock=6", StyleCommentFormView.class, "书虫", "文笔清新，值得一读。");
	}

	@Test
	public void aWidgetGridBelowThePagesFirstRowHasNoRankingLineAboveIt() throws Exception {
		// the ranking line over a grid's first row is for the page's first row alone
		View cell = show("form=7&mock=1&lead=1", MockTabHomeFormView.class, BOOKS[0]);
		ViewGroup row = (ViewGroup) cell.getParent();
		assertEquals(row, ((ViewGroup) row.getParent()).getChildAt(0));
	}

	@Test
	public void theCommentsTabBuiltAgainShowsItsCaptionAndCommentsOnce() throws Exception {
		// the comments tab (type 1) has a caption row; built afresh again, as its loaders do, it shows each of them once
		StyleCommentFormView comments = show("form=7&mock=6", StyleCommentFormView.class, "山海行记的书评", "文笔清新，值得一读。");
		comments.refresh(true);
		waitFor("the comments built again", StyleCommentFormView.class, "山海行记的书评", "文笔清新，值得一读。");
		List<String> shown = texts(comments);
		assertEquals(shown.toString(), 1, Collections.frequency(shown, "山海行记的书评"));
		assertEquals(shown.toString(), 1, Collections.frequency(shown, "书虫"));
	}

	@Test
	public void theCommentControlsCellOpensItsScreen() throws Exception {
		// a comment's controls (mock 4): its first cell, the reply, opens the reply screen
		show("form=7&mock=4", MockTabRprcoFormView.class).getContentView().performClick();
		assertEquals(ReplyCommentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
