/*
 * Shows a web book's stored chapters as a list paged 100 at a time; the previous and next buttons
 * wrap around, and a page jump is clamped to range. onCreate reads the book id, name, site and
 * starting chapter from the intent, then onBackPressedHook shows a waiting indicator and starts
 * ChapterInitThread. loadChapters builds the pages from BookDatabase, and populateView binds the
 * current page and hides the indicator. markedPage and markedIndex hold the highlighted row.
 * WebBookManager chapter updates arrive in onChapterChanged and are posted to handler.
 */
package com.tormelin.webbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormelin.BaseActivity.ActivityType;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.database.BookDatabase;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.chapterbuy.ChapterAdvancer;
import com.tormelin.zone.chapterbuy.ChapterBuyHelper;
import com.tormelin.zone.novelzone.Chapter;
import com.tormelin.zone.novelzone.ChapterListAdapter;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;
import java.util.List;

public class WebBookChapterActivity extends ContentActivity implements WebBookManager.ChapterListener {
	static int MSG_BASE = 1000;
	static int MSG_CHAPTER_LOADED = MSG_BASE + 1;
	/**
	 * Taken from the intent's chapterIndex extra, which defaults to 0; loadChapters compares each
	 * chapter's index with it to choose the opening page and the marked row.
	 */
	private int initialChapterIndex;

	@Override
	public ActivityType getActivityType() {
		return ActivityType.ro_chapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// If the layout fails to inflate or memory runs out, the activity finishes and returns
		// before the intent is read or the listener is added.
		try{
			super.onCreate(savedInstanceState);
		}catch(InflateException e){
			e.printStackTrace();
			System.gc();
			this.finish();
			return;
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			System.gc();
			this.finish();
			return;			
		}
		rightView = (TextView) findViewById(R.id.right_view2);
		if (rightView != null) {
			rightView.setVisibility(View.VISIBLE);
			rightView.setBackgroundResource(R.drawable.web_book_bottom_ico2);
			rightView.setOnClickListener(rightClickListener);
		}
		// Must run before onBackPressedHook, because it fills bookId, siteId and
		// initialChapterIndex, which loadChapters reads.
		clearRightTabSelection();
		onBackPressedHook();
		WebBookManager.INSTANCE.addListener(this);
	}
	
	@Override
	protected void onBackPressedHook() {
		super.onBackPressedHook();
		// hideWaiting in populateView dismisses the indicator shown here.
		showWaiting(false,0);
		new ChapterInitThread(this).start();		
	}

	@Override
	protected boolean handleBackKey() {
		closeActivity();
		return true;
	}

	@Override
	protected void onBackClicked() {
		super.onBackClicked();
		if ("TextViewer".equals(getIntent().getStringExtra("from"))) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			finish();
		}
	}

	@Override
	protected void onPrePageClick(View v) {
		super.onPrePageClick(v);
		// Going back from page 1 wraps to the last page; pages count from 1 while pageGroups
		// counts from 0, hence currentPage - 1.
		if (currentPage <= 1) {
			currentPage = pageCount;
			currentPageItems = pageGroups.get(currentPage - 1);			
		} else {
			currentPage--;
			currentPageItems = pageGroups.get(currentPage - 1);						
		}

		updatePageText(currentPage, pageCount);
		// The marked row is passed only on markedPage; any other page gets -1 instead.
		int markedIndex = -1;
		if (currentPage == markedPage) {
			markedIndex = this.markedIndex;
		}
		chapterAdapter.setData(currentPageItems, markedIndex);
		listView.setSelection(0);
		chapterAdapter.notifyDataSetChanged();
		listView.requestFocus();
		listView.invalidate();
	}

	@Override
	protected void onNextPageClick(View v) {
		super.onNextPageClick(v);
		// Moving past the last page wraps to page 1, e.g. with pageCount 3 a next click on page 3
		// shows page 1.
		if (currentPage >= pageCount) {
			currentPage = 1;
			currentPageItems = pageGroups.get(currentPage - 1);
		} else {
			currentPage++;
			currentPageItems = pageGroups.get(currentPage - 1);		
		}
		updatePageText(currentPage, pageCount);

		int markedIndex = -1;
		if (currentPage == markedPage) {
			markedIndex = this.markedIndex;
		}
		chapterAdapter.setData(currentPageItems, markedIndex);
		chapterAdapter.notifyDataSetChanged();
		listView.setSelection(0);
		listView.requestFocus();
		listView.invalidate();
	}

	@Override
	protected void onPageJumped(String jumpPage) {
		super.onPageJumped(jumpPage);
		// An empty entry is ignored; Integer.parseInt throws NumberFormatException for any other
		// text that is not a whole number.
		if (!jumpPage.equals("")) {
			goToPage(Integer.parseInt(jumpPage));
		}
	}

	public void goToPage(int aPage) {
		// Requests out of range are clamped, e.g. 0 goes to page 1, and 7 goes to page 3 when
		// pageCount is 3; pageGroups needs at least one page or get throws.
		if (aPage <= 0) {
			aPage = 1;
		} else if (aPage > pageCount) {
			aPage = pageCount;
		}
		currentPage = aPage;
		currentPageItems = pageGroups.get(currentPage - 1);
		updatePageText(currentPage, pageCount);
		int markedIndex = -1;
		if (currentPage == markedPage) {
			markedIndex = this.markedIndex;
		}
		chapterAdapter.setData(currentPageItems, markedIndex);
		chapterAdapter.notifyDataSetChanged();
		listView.setSelection(0);
		listView.requestFocus();
	}

	@Override
	protected void onContentItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onContentItemClick(parent, view, position, id);
		chapterAdapter.setSelected(position);
		chapterAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onContentItemLongClick(AdapterView<?> parent, View view, int position, long itemId) {
		super.onContentItemLongClick(parent, view, position, itemId);
	}

	@Override
	protected void onScrollStateChange(AbsListView view, int scrollState) {
		super.onScrollStateChange(view, scrollState);
	}

	@Override
	protected void onContentResume() {
		super.onContentResume();
	}

	@Override
	protected void onTabSelecting(int tabIndex) {
		super.onTabSelecting(tabIndex);
	}

	@Override
	protected Bundle getBookmarkArgs() {
		// Chapter index defaults to -1 here when the intent lacks the extra.
		Bundle args = new Bundle();
		args.putInt("type", 1);
		args.putString("bookName", getIntent().getStringExtra("filepath"));
		args.putString("bookID", getIntent().getStringExtra("markBookId"));
		args.putString("url", getIntent().getStringExtra("key_primeval_url"));
		args.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
		args.putString("chapterName", getIntent().getStringExtra("chapterName"));
		if (!TextUtils.isEmpty(bookName)) {
			args.putString("webBookName", bookName);
			args.putString("webBookId", bookId);
		}
		return args;
	}

	@Override
	protected Bundle getNoteArgs() {
		Bundle args = new Bundle();
		String filepath = getIntent().getStringExtra("filepath");
		String bookId = getIntent().getStringExtra("markBookId");
		String url = getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");
		if (!TextUtils.isEmpty(this.bookName)) {
			args.putString("webBookName", bookName);
			args.putString("webBookId", this.bookId);
		}
		// With neither a file path nor a URL, the args fall back to type 0 and carry the
		// booknoteids extra under bookName; otherwise they hold the same keys as getBookmarkArgs.
		if (TextUtils.isEmpty(filepath) && TextUtils.isEmpty(url)) {
			args.putInt("type", 0);
			args.putString("bookName", getIntent().getStringExtra("booknoteids"));
		} else {
			args.putInt("type", 1);
			args.putString("bookName", filepath);
			args.putString("bookID", bookId);
			args.putString("url", url);
			args.putInt("chapterIndex", chapterIndex);
			args.putString("chapterName", chapterName);

		}
		return args;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Pairs with addListener in onCreate; the ChapterBuyHelper callback is then reset to null.
		WebBookManager.INSTANCE.removeListener(this);
		super.onDestroy();
		ChapterBuyHelper.registerCallback((ChapterAdvancer.Callback)null);
	}

	String bookId;
	String bookName;
	String siteId;
	Chapter[] chapterItems;
	/**
	 * Chapters split into pages of at most 100 in chapter order; page n is pageGroups.get(n - 1).
	 */
	ArrayList<Chapter[]> pageGroups = new ArrayList<Chapter[]>();
	int currentPage = 1;
	Chapter[] currentPageItems = null;
	ChapterListAdapter chapterAdapter = new ChapterListAdapter(this);
	private Book book = null;
	/**
	 * Kept at 1 or more, even when there are no chapters.
	 */
	private int pageCount = 1;
	private int selection = 0;
	/**
	 * Page and row of the highlighted chapter, set by loadChapters; -1 until then.
	 */
	private int markedPage = -1;
	int markedIndex = -1;
	TextView rightView;
	private View.OnClickListener rightClickListener = new DownloadClickListener(this);

	private void clearRightTabSelection() {
		// The intent extras are read only while book is null, so a later call keeps the first
		// values.
		if (book == null) {
			bookId = getIntent().getStringExtra("bookid");
			bookName = getIntent().getStringExtra("bookname");
			siteId = getIntent().getStringExtra("siteid");
			initialChapterIndex = getIntent().getIntExtra("chapterIndex", 0);
			book = new Book();
			book.setBookId(bookId);
			book.setBookName(bookName);
			book.setSiteId(siteId);
			book.setChapterIndex(initialChapterIndex);
		}
	}

	private void closeActivity() {
		if ("TextViewer".equals(getIntent().getStringExtra("from"))) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	final void populateView() {
		// With no pages, currentPageItems keeps its current value (null at first) and is passed to
		// the adapter as is.
		if (pageGroups.size() > 0) {
			this.currentPageItems = pageGroups.get(this.currentPage - 1);			
		}
		chapterAdapter.setData(currentPageItems, markedIndex);
		setListState(0);
		if (pageCount > 1) {
			layoutFloor.setVisibility(View.VISIBLE);
		} else {
			layoutFloor.setVisibility(View.GONE);
		}

		listView.setOnItemClickListener(this.itemClickListener2);
		listView.setAdapter(chapterAdapter);
		// selection comes from loadChapters and is the row just before the starting chapter on the
		// opening page.
		listView.setSelection(selection);
		listView.requestFocus();
		updatePageText(currentPage, pageCount);
		switchLeftTab(0);
		hideWaiting();
	}
	
	void openChapter(DbWebChapter chapter){
		if(chapter!=null ){
			Intent intent = new Intent(this, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			String chapterName = "";
			if(chapter.webChp!=null){
				chapterName = chapter.webChp.getName();
			}
			bundle.putString("chapterName", chapterName);
			bundle.putString("absolutePath", chapter.filePath);
			bundle.putInt("web_chapter_index", chapter.webChp.getSeri_number());
			// A missing book name is replaced by the label string, and that replacement stays in
			// bookName.
			if (TextUtils.isEmpty(bookName)) {
				bookName =getString(R.string.label_book_name);
			}
			bundle.putString("web_book_name", bookName);
			bundle.putString("web_book_id", bookId);
			bundle.putString("web_book_siteid", siteId);
			intent.putExtras(bundle);
			startActivity(intent);
		    // Result 100 is set after TextViewerActivity is started and before this list closes.
		    setResult(100);
			finish();
		}
	}

	final void loadChapters() {
		// Each chapter's index is its position in the query result, so index i lands on page i /
		// 100 + 1, at row i % 100.
		List<DbWebChapter> list =BookDatabase.getInstance().queryChapters(bookId, siteId);
		int size = list.size();
		chapterItems = new Chapter[size];
		for(int i=0;i<size;i++){
			DbWebChapter webChapter = list.get(i);
			chapterItems[i] = new Chapter();
			chapterItems[i].setChapterIndex(i);
			chapterItems[i].setBookId(bookId);
			chapterItems[i].setSiteId(siteId);
			if(webChapter.webChp!=null){
				chapterItems[i].setChapterName(webChapter.webChp.getName());
				chapterItems[i].setChapterId(webChapter.webChp.getId()+"");
			}
			chapterItems[i].setState(0);
			chapterItems[i].setProgress(0);
			if(!TextUtils.isEmpty(webChapter.filePath)){
				chapterItems[i].setFilePath(webChapter.filePath);
			}
			
		}
		
        if (this.pageGroups == null) {
            this.pageGroups = new ArrayList<Chapter[]>();
        }
		int pageGroupOffset = 0;
		int itemOffset = 0;
		Chapter[] temp = null;
		boolean needRecordSelection = true;
		int length = this.chapterItems.length;
		int pageSize = 100;
		while (itemOffset < length) {
			// A page counts as full only when items remain after it, so the last page, even one of
			// exactly 100, goes through the else branch; e.g. 250 chapters give pages of 100, 100
			// and 50.
			if (itemOffset + pageSize < length) {
				temp = new Chapter[pageSize];
				pageGroupOffset = 0;
				for (int j = itemOffset; j < itemOffset + pageSize; j++) {
					/* 获取选中章节 */
					if (needRecordSelection && chapterItems[j].getChapterIndex() == this.initialChapterIndex) {
						// The mark goes one row before the starting chapter: with 300 chapters,
						// index 150 gives page 2, row 50, then row 49. If that row is 0 on a later
						// page, the mark moves to the last row of the previous page, e.g. index
						// 100 gives page 1, row 99, while index 0 stays at page 1, row 0.
						this.currentPage = itemOffset / pageSize + 1;
						this.selection = j - itemOffset;
						if (this.selection == 0 && this.currentPage != 1) {
							this.currentPage--;
							this.selection = pageSize - 1;
						} else {
							if (j == 0) {
								this.selection = 0;
							} else {
								this.selection--;
							}
						}
						this.markedPage = this.currentPage;
						this.markedIndex = this.selection;
						needRecordSelection = false;
					}
					temp[pageGroupOffset] = this.chapterItems[j];
					pageGroupOffset++;
				}
			} else {
				temp = new Chapter[length - itemOffset];
				pageGroupOffset = 0;
				for (int i = itemOffset; i < length; i++) {
					/* 获取选中章节 */
					if (needRecordSelection && this.chapterItems[i].getChapterIndex() == this.initialChapterIndex) {
						this.currentPage = itemOffset / pageSize + 1;
						this.selection = i - itemOffset;
						if (this.selection == 0 && this.currentPage != 1) {
							this.currentPage--;
							this.selection = pageSize - 1;
						} else {
							this.selection--;
						}
						this.markedPage = this.currentPage;
						this.markedIndex = this.selection;
						needRecordSelection = false;
					}
					temp[pageGroupOffset] = this.chapterItems[i];
					pageGroupOffset++;
				}
				// When no chapter matched initialChapterIndex, the mark falls on the last chapter,
				// e.g. 250 chapters give page 3, row 250 % 100 - 1 = 49.
				if (needRecordSelection) {
					this.currentPage = itemOffset / pageSize + 1;
					this.selection = length % pageSize - 1;
					this.markedPage = this.currentPage;
					this.markedIndex = this.selection;
				}
			}
			if (temp != null && temp.length > 0) {
                this.pageGroups.add(temp);
            }
			itemOffset += pageSize;
		}
        // With no chapters the loop never runs, so no page is added and pageCount is still set to
        // 1.
        this.pageCount = this.pageGroups.size();
        if (this.pageCount == 0) {
            this.pageCount = 1;
        }
	}


	@Override
	public void onChapterChanged(DbWebChapter chapter) {
		if(handler!=null){
			Message msg = new Message();
			msg.what = MSG_CHAPTER_LOADED;
			msg.obj = chapter;
			handler.sendMessage(msg);
		}
	}
	
	
	Handler handler = new ChapterMessageHandler(this);
	
	private AdapterView.OnItemClickListener itemClickListener2 = new ChapterItemClickListener(this);
}
