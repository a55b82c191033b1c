/*
 * Shows the chapter list of a UMD book and opens a reader on the chosen chapter. On creation it
 * reads the file path from the intent, then checks and parses the file. It stores the chapter list
 * and chapter start offsets in static fields, which the static lookups getChapterName,
 * getAdjacentOffset and findChapterIndex read, so those reflect the most recently loaded file. A
 * file-browser launch jumps straight to the text or comic viewer; otherwise ContentsLoadThread and
 * ContentsHandler place the list on the chapter from the intent. The list pages by
 * Integer.MAX_VALUE items, so any shorter list fits on page 1.
 */
package com.tormelin.bookread.umd;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.iconifiedText.IconifiedText;
import com.tormelin.browser.iconifiedText.IconifiedTextListAdapter;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.parser.umd.ChapterList;
import com.tormelin.changdulib.parser.umd.ChapterParser;
import com.tormelin.changdulib.parser.umd.UmdFileChecker;
import com.tormelin.changdulib.parser.umd.UmdLoader;
import com.tormelin.changdulib.parser.umd.UmdParser;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.HistoryItem;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UMDContents extends ContentActivity {

	public static final int TYPE_TEXT = 1;

	public static final int TYPE_COMIC = 2;

	/**
	 * Result code a reader returns to report a chosen chapter; onActivityResult then repositions
	 * the list instead of finishing.
	 */
	public static final int RESULT_CHAPTER_SELECTED = 1000;

	/**
	 * Request code for readers started for a result, so onActivityResult treats text and comic
	 * returns alike.
	 */
	private static final int REQUEST_READ = 1001;

	private static ChapterList chapters;// 目录

	/**
	 * Static, so it is replaced whenever another file is loaded and is shared with the static
	 * lookup methods.
	 */
	private static int[] chapterOffsets;// 目录抽象偏移量数组

	public static int RESULT_REOPEN = 3;// 重新打开

	/**
	 * True when initTopTabs launched the text viewer, in which case the list load thread is not
	 * started.
	 */
	private boolean redirected;

	private final String coversPath = "/covers/";

	private int fileType = 0; // 文件类型：TextReader=1;UMDComic=2

	private UmdParser parser = new UmdParser();

	private String filePath = null;// Intent传递过来的参数

	/**
	 * Set when the chapter list is empty; a click then opens the reader at location 0.
	 */
	private boolean noChapters = false;

	private int pendingIndex = -1;
	private View emptyView = null;
	/**
	 * When true, a text chapter click only sets RESULT_REOPEN and finishes, opening no new reader.
	 */
	private boolean returnToCaller = false;
	private String bookTitle = null;

	private String fromSource = null;
	private boolean initialized = false;// 是否已经初始化
	private IconifiedTextListAdapter chapterAdapter = null; // 目录数据适配器
	private int chapterCount = 0; // 章节个数
	private int currentPage = 1; // 当前页码
	private int pageOffset = -1; // 页中条目偏移量
	private int targetPage = -1; // 选中章节所在页码
	/**
	 * Built during construction, so a plain Handler binds to the looper of the constructing
	 * thread; ContentsLoadThread posts to it from its own thread.
	 */
	Handler contentsHandler = new ContentsHandler(this);

	public UMDContents() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: clearLeftTabSelection parses the file and sets fileType before
		// onBackPressedHook decides whether to redirect.
		super.onCreate(savedInstanceState);
		setTheme(R.style.ListScrollBar);
		clearLeftTabSelection();
		onBackPressedHook();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 从文件浏览器打开时直接跳转到阅读页面
	 */
	private boolean initTopTabs() {
		// Only a file-browser launch redirects. It returns true just for the text case, because
		// the comic case finishes this activity itself.
		if (fromSource != null && fromSource.equals("FileBrowser")) {
			if (fileType == 1) {
				long loc = 0;
				int sectOffset = 0;
				int actualOffset = 0;
				// A saved favorite supplies the resume location and offsets; without one the
				// reader opens at zero.
				HistoryItem item = BookDatabase.getInstance().getFavorite(filePath);
				if (item != null) {
					loc = item.getLocation();
					sectOffset = item.getSectionOffset();
					actualOffset = item.getActualOffset();
				}
				Intent it = new Intent(UMDContents.this, TextViewerActivity.class);
				it.putExtra("from", "FileBrowser");
				it.putExtra("absolutePath", filePath);
				it.putExtra("location", loc);
				it.putExtra("sectOffset", sectOffset);
				it.putExtra("actualOffset", actualOffset);
				startActivityForResult(it, REQUEST_READ);
				return true;
			} else if (fileType == 2) {
				Intent it = new Intent();
				it.setClass(getBaseContext(), ComicActivity.class);
				it.setData(Uri.fromFile(new File(filePath)));
				startActivity(it);
				finish();
			}
		}
		return false;
	}

	/**
	 * 查找offset位置的章节页内偏移量
	 * 
	 * @param offset
	 *            所在的位置
	 * @param direction
	 *            向前或向后查找
	 * @return 指定页内偏移量
	 */
	public static int getAdjacentOffset(long offset, int direction) {
		// direction also shifts the searched offset. Example with offsets {0,100,250} and offset
		// 150: direction 2 searches 152, finds index 1 and returns 250; direction 1 searches 151,
		// finds index 1 and returns 0. The result is -1 for previous at the first chapter, for
		// next at the last, and for any other direction.
		int retval = -1;
		int idx = findChapterIndex(offset, direction);
		if (idx != -1) {
			switch (direction) {
			case 1: // Previous
				if (idx > 0)
					retval = chapterOffsets[idx - 1];
				break;

			case 2: // Next
				if (idx < chapterOffsets.length && ++idx < chapterOffsets.length)
					retval = chapterOffsets[idx];
				break;
			}
		}
		return retval;
	}

	public static String getChapterName(long offset) {
		String chapterName = "";
		try {
			// Direction 0 searches the offset unshifted; any exception, such as chapters being
			// null, is logged and yields the empty string.
			int index = findChapterIndex(offset, 0);

			if (index != -1 && index < chapters.size()) {
				chapterName = chapters.get(index).getName();
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return chapterName;
	}

	/**
	 * 读取Intent参数并解析文件目录
	 */
	private void clearLeftTabSelection() {
		// Reads the launch extras, then checks and loads the file, filling fileType and the static
		// chapter data.
		Bundle extras = getIntent().getExtras();
		filePath = new String(extras.getString("absolutePath"));
		fromSource = extras.getString("from");
		isFromBrowser = extras.getBoolean("from_the_outside", false);
		// A failure here is only logged. That leaves fileType at 0 and the static chapter data
		// from any earlier load unchanged.
		try {
			UmdFileChecker checker = new UmdFileChecker(filePath);
			checker.check();
			int pos = filePath.lastIndexOf("/");
			// The title is the text between the last slash and the last dot, e.g.
			// /sd/books/tale.umd gives tale; a name with no dot throws and is caught below.
			bookTitle = filePath.substring(pos + 1, filePath.lastIndexOf("."));
			fileType = UmdLoader.load(filePath, parser);
			chapterOffsets = parser.chapterOffsets;
			chapters = parser.getChapters();
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	public void setPage(int page) {
		// Clamps page to 1..page count. With 40 chapters, 40 / MAX_VALUE is 0, so every page of 1
		// or more is clamped; 40 % MAX_VALUE is 40, so page becomes 1. An empty list gives page 0.
		if (page <= 0) {
			page = 1;
		}

		if (page >= (parser.getChapters().size() / Integer.MAX_VALUE) + 1) {
			if (parser.getChapters().size() % Integer.MAX_VALUE == 0)
				page = parser.getChapters().size() / Integer.MAX_VALUE;
			else
				page = parser.getChapters().size() / Integer.MAX_VALUE + 1;
		}

		// The list is rebuilt only when the page actually changes.
		if (page != currentPage) {
			currentPage = page;
			updatePageLabel(currentPage);
			clearRightTabSelection();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	final void applyPosition(int position) {
		// Splits a flat chapter index into a 1-based page and a row within it. Index 7 gives page
		// 7 / MAX_VALUE + 1 = 1 and row 7. An index of -1 from a failed lookup gives page 1 and
		// row -1.
		targetPage = position / Integer.MAX_VALUE + 1;
		currentPage = targetPage;
		pageOffset = position % Integer.MAX_VALUE;
		updatePageLabel(currentPage);
		clearRightTabSelection();
		if (currentPage == targetPage) {
			listView.setSelection(pageOffset);
			listView.requestFocus();
		}
		switchLeftTab(0);
		setListState(0);

		if (parser.getChapterCount() > Integer.MAX_VALUE) {
			layoutFloor.setVisibility(View.VISIBLE);
		} else {
			layoutFloor.setVisibility(View.GONE);
		}
	}

	private void updatePageLabel(int page) {
		// Total pages is size / MAX_VALUE, plus one when there is a remainder; only the
		// exact-multiple branch also writes textJump.
		if (parser.getChapters().size() % Integer.MAX_VALUE == 0) {
			updatePageText(page, parser.getChapters().size() / Integer.MAX_VALUE);
			textJump.setText(page + "/" + parser.getChapters().size() / Integer.MAX_VALUE);
		} else {
			updatePageText(page, parser.getChapters().size() / Integer.MAX_VALUE + 1);
		}
	}

	// 刷新当前页的目录列表
	private void clearRightTabSelection() {
		// Does nothing until the static chapter list has been loaded.
		if (chapters != null) {
			chapterCount = chapters.size();
			List<IconifiedText> items = new ArrayList<IconifiedText>();
			// idx is advanced before use, so chapters.get(idx - 1) reads from (currentPage - 1) *
			// MAX_VALUE onward. With 3 chapters on page 1, idx 1, 2 and 3 add names and idx 4
			// stops the loop.
			int idx = (currentPage - 1) * Integer.MAX_VALUE;
			if (!chapters.isEmpty()) {
				for (int i = 0; i < Integer.MAX_VALUE; ++i) {
					idx++;
					if (idx > chapterCount)
						break;
					items.add(new IconifiedText(chapters.get(idx - 1).getName(), null));
				}
			} else {
				// An empty list shows a single placeholder row and flags noChapters for the click
				// handler.
				noChapters = true;
				items.add(new IconifiedText(getString(R.string.no_chapter), null));
			}
			// A fresh adapter is built on each rebuild, so the highlight is set again only on the
			// page holding the target chapter.
			chapterAdapter = new IconifiedTextListAdapter(this);
			chapterAdapter.setItems(items);
			listView.setAdapter(chapterAdapter);
			if (currentPage == targetPage) {
				chapterAdapter.setSelectedPosition(pageOffset);
			}
		}
	}

	/**
	 * 查找章节索引号
	 * 
	 * @param offsetStart
	 *            偏移量
	 * @param direction
	 *            向前或向后查找章节
	 * @return 章节索引号
	 */
	static int findChapterIndex(long offsetStart, int direction) {
		// Adds direction to the searched offset, then returns the chapter whose start is the last
		// one at or below it. With {0,100,250}: 100 gives 1, 150 gives 1, 300 gives 2, and a value
		// below 0 gives 0. A null or empty array gives -1.
		int retval = -1;
		long offset = offsetStart + (long) direction;
		if (null != chapterOffsets) {
			int end = chapterOffsets.length - 1;
			for (int i = 0; i < chapterOffsets.length; ++i) {
				if (offset <= (long) chapterOffsets[i]) {
					if (offset != (long) chapterOffsets[i]) {
						if (i != 0) {
							retval = i - 1;
						} else {
							retval = i; // Story file begins with chapter 1.
						}
					} else {
						retval = i;
					}
					break;
				} else if (i == end && offset >= (long) chapterOffsets[end]) {
					retval = end;
					break;
				}
			}
			if (retval == -1 && direction == 1 && end >= 0) {
				if (offset >= (long) chapterOffsets[end]) {
					retval = end;
				}
			}
		}
		return retval;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_READ:
			// A chapter chosen in the reader repositions this list; any other result finishes this
			// activity.
			if (resultCode == RESULT_CHAPTER_SELECTED) {
				long offset = data.getLongExtra("totalOffset", 0);
				int position = data.getIntExtra("offset", 0);
				// The offset extra is passed as the direction argument, so its value shifts the
				// searched offset.
				int index = findChapterIndex(offset, position);
				applyPosition(index);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initContentViews() {
		super.initContentViews();
	}

	@Override
	protected void onBackPressedHook() {
		super.onBackPressedHook();
		// Called from onCreate after the file is parsed: it either redirects to a viewer or starts
		// the list load.
		redirected = initTopTabs();
		// The thread only posts to contentsHandler, which positions the list from the launch
		// intent on the handler's thread.
		if (!redirected)
			new ContentsLoadThread(this).start();
	}

	@Override
	protected boolean handleBackKey() {
		return super.handleBackKey();
	}

	@Override
	protected void onBackClicked() {
		super.onBackClicked();
		this.finish();
	}

	@Override
	protected void onPrePageClick(View view) {
		super.onPrePageClick(view);
		// Wraps around. Going back from page 1 jumps to size / MAX_VALUE + 1, which is 1 for any
		// shorter list.
		if (currentPage > 1) {
			currentPage--;
			updatePageLabel(currentPage);
			clearRightTabSelection();
		} else {
			currentPage = parser.getChapters().size() / Integer.MAX_VALUE + 1;
			updatePageLabel(currentPage);
			clearRightTabSelection();
		}
	}

	@Override
	protected void onNextPageClick(View view) {
		super.onNextPageClick(view);
		// Advances while the pages so far hold fewer items than the list, otherwise wraps to page
		// 1. With 40 chapters, 1 * MAX_VALUE < 40 is false, so it stays on page 1.
		if (currentPage * Integer.MAX_VALUE < parser.getChapters().size()) {
			currentPage++;
			updatePageLabel(currentPage);
			clearRightTabSelection();
		} else {
			currentPage = 1;
			updatePageLabel(currentPage);
			clearRightTabSelection();
		}
	}

	@Override
	protected void onPageJumped(String textPage) {
		super.onPageJumped(textPage);
		// Empty input is ignored and non-numeric input falls back to the last page; the clamp then
		// matches setPage's.
		if (!textPage.equals("")) {
			int page = currentPage;
			try {
				page = Integer.parseInt(textPage);
			} catch (NumberFormatException e) {
				page = parser.getChapters().size() / Integer.MAX_VALUE + 1;
				Logger.warn(e);
			}
			if (page <= 0) {
				page = 1;
			} else if (page >= (parser.getChapters().size() / Integer.MAX_VALUE) + 1) {
				if (parser.getChapters().size() % Integer.MAX_VALUE == 0)
					page = parser.getChapters().size() / Integer.MAX_VALUE;
				else
					page = parser.getChapters().size() / Integer.MAX_VALUE + 1;
			}
			setPage(page);
		}
	}

	@Override
	protected void onContentItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onContentItemClick(parent, view, position, id);
		chapterAdapter.setSelectedPosition(position);
		chapterAdapter.notifyDataSetChanged();
		// For text files it closes any open text reader, opens a new one at the clicked chapter's
		// location, and finishes this list in both branches.
		if (fileType == 1) {// TextViewer
			if (returnToCaller) {
				setResult(RESULT_REOPEN);
			} else {// 关闭已打开的阅读页面
				BaseActivity detailActivity = ActivityStack.getInstance().findActivity(new TextViewFilter(this));
				if (null != detailActivity) {
					detailActivity.finish();
				}
				Intent intent = new Intent(this, TextViewerActivity.class);
				Bundle data = new Bundle();
				if (!noChapters) {
					// (currentPage - 1) * MAX_VALUE + position turns the visible row into a flat
					// chapter index; on page 1 it is just position.
					long location = ((ChapterParser) parser)
							.getChapterLocation((currentPage - 1) * Integer.MAX_VALUE + position);
					data.putLong("location", location);
				} else {
					data.putLong("location", 0L);
				}
				data.putInt("sectOffset", 0);
				data.putString("absolutePath", filePath);
				intent.putExtras(data);
				startActivityForResult(intent, REQUEST_READ);
			}
			finish();
		}
		// Comic files open the comic viewer on the whole file, and this activity stays open.
		if (fileType == 2) {// ComicViewer
			Intent it = new Intent();
			it.setClass(getBaseContext(), ComicActivity.class);
			it.setData(Uri.fromFile(new File(filePath)));
			startActivityForResult(it, REQUEST_READ);
		}
	}

	@Override
	protected void onContentItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		super.onContentItemLongClick(parent, view, position, id);
	}

	@Override
	protected void onContentResume() {
		super.onContentResume();
	}

	@Override
	protected Bundle getBookmarkArgs() {

		// Built from launch extras with type always 1; missing string extras stay null and
		// chapterIndex defaults to -1.
		Bundle args = new Bundle();
		args.putInt("type", 1);
		args.putString("bookName", getIntent().getStringExtra("filepath"));
		args.putString("bookID", getIntent().getStringExtra("markBookId"));
		args.putString("url", getIntent().getStringExtra("key_primeval_url"));
		args.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
		args.putString("chapterName", getIntent().getStringExtra("chapterName"));
		return args;
	}

	@Override
	protected Bundle getNoteArgs() {
		Bundle bundle = new Bundle();
		String filePath = getIntent().getStringExtra("filepath");
		String markBookId = getIntent().getStringExtra("markBookId");
		String key_primeval_url = getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");

		// With a file path extra the bundle describes a local book as type 1; otherwise it is type
		// 0 with the booknoteids extra as the book name.
		if (!TextUtils.isEmpty(filePath)) {
			bundle.putInt("type", 1);
			bundle.putString("bookName", filePath);
			bundle.putString("bookID", markBookId);
			bundle.putString("url", key_primeval_url);
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("chapterName", chapterName);
		} else {
			bundle.putInt("type", 0);
			bundle.putString("bookName", getIntent().getStringExtra("booknoteids"));
		}

		return bundle;
	}

}
