package com.tormelin.bookshelf.synopsis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.bookread.bookinfo.BookInfo;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.fenlevel.pandreader.R;

import java.io.File;

/**
 * 书籍简介: the name, author and introduction of a shelf book (extra "ndlfile", the book info read
 * from the book file at "internal_bookpath"). Reading either hands the book's read address back to
 * the shelf (result 1, extra "read_url") or, without one, opens the file.
 */
public class SynopsisActivity extends BaseActivity implements View.OnClickListener {

	private String bookPath;
	private BookInfo bookInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_synopsis);
		bookPath = getIntent().getStringExtra("internal_bookpath");
		bookInfo = (BookInfo) getIntent().getSerializableExtra("ndlfile");
		// Info passed in the intent is used first; the book file is parsed only when none came.
		if (bookInfo == null && !TextUtils.isEmpty(bookPath)) {
			bookInfo = BookCacheHelper.parseBookInfo(bookPath);
		}
		// With no info there is nothing to show, so the screen closes at once.
		if (bookInfo == null) {
			finish();
			return;
		}
		// parseBookInfo keeps the book's name in bookId, its author in title and its
		// introduction in lastChapter
		((TextView) findViewById(R.id.synopsis_type)).setText(bookInfo.getBookId());
		((TextView) findViewById(R.id.synopsis_author)).setText(getString(R.string.book_shelf_author) + bookInfo.getTitle());
		((TextView) findViewById(R.id.synopsis_detail)).setText(bookInfo.getLastChapter());
		Button read = (Button) findViewById(R.id.synopsis_btn_ok);
		read.setText(R.string.common_btn_confirm);
		read.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.synopsis_btn_cancel);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.synopsis_btn_ok) {
			read();
		} else {
			finish();
		}
	}

	/** parseBookInfo keeps the read address in category. */
	final void read() {
		String readUrl = bookInfo.getCategory();
		// With a read address the shelf gets result 1 and opens the address itself; the file is
		// not opened then.
		if (!TextUtils.isEmpty(readUrl)) {
			setResult(1, new Intent().putExtra("read_url", readUrl));
		} else if (!TextUtils.isEmpty(bookPath)) {
			FileBrowserHelper.newInstance(this).openFileWithFlag(new File(bookPath), true);
		}
		// Closes in every case, also right after opening the file.
		finish();
	}
}
