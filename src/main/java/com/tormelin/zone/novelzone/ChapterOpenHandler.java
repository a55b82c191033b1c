/*
 * Handles the result of preparing a chapter for reading: codes 1 and 3 report failure and release
 * the activity, and any other code saves the reading position and, for a .txt cache file, opens
 * the text viewer and finishes this screen. Message 2 first refreshes the views and then takes the
 * same opening path.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyHelper;
import com.fenlevel.pandreader.R;

class ChapterOpenHandler extends Handler 
{
	final ROChapterActivity activity;
	
	ChapterOpenHandler(ROChapterActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// An exit in progress only clears the waiting state, so no viewer opens after the user has
		// left.
		if (this.activity.exitRequested)
		{
			this.activity.hideWaiting();
			this.activity.isLoading = false;
			return;
		}
		
		if (msg.what == 2)
		{
			this.activity.refreshViews(2);
		}
		
		if (msg.what == 1)
		{
			this.activity.isLoading = false;
			this.activity.hideWaiting();
			this.activity.loadFailed = true;
			ToastUtil.show(DownloadHelper.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
			this.activity.finishOrRelease(false, true);
		} 
		else
		{
			if (msg.what == 3)
			{
				this.activity.isLoading = false;
				this.activity.hideWaiting();
				this.activity.loadFailed = true;
				// Code 3 carries its own message text in msg.obj.
				ToastUtil.show((String)msg.obj);
				this.activity.finishOrRelease(false, true);
			}
			else
			{
				if (this.activity.book == null)
				{
					this.activity.book = new Book();
				}
				this.activity.book.setBookName(this.activity.bookName);
				this.activity.book.setBookId(this.activity.bookId);
				this.activity.book.setSiteId(this.activity.siteId);
				
				// The position is stored as a flat index of 100 chapters per page, e.g. page 3 row
				// 5 gives 205; the book is saved under its name, or under its id when the name is
				// empty.
				this.activity.book.setChapterIndex(100 * (this.activity.currentChapter - 1) + this.activity.listPosition);
				Book.save(TextUtils.isEmpty(this.activity.bookName) ? this.activity.bookId : this.activity.bookName, this.activity.book);
				String filePath = this.activity.cacheFilePath;
				Logger.e("..............path = " + filePath);
				// Only a .txt cache path opens the viewer; any other path leaves the activity as
				// it is.
				if ((filePath != null) && (filePath.endsWith(".txt")))
				{
					Intent intent = new Intent(this.activity, TextViewerActivity.class);
					intent.putExtra("absolutePath", filePath);
					intent.putExtra("ro", true);
					if ((this.activity.getIntent().getStringExtra("from") != null)
							&& (this.activity.getIntent().getStringExtra("from").equals("TextViewer"))) 
					{
						intent.putExtra("from", "online");
			
					} 
					else 
					{
						intent.putExtra("from", "chapteractivity");
					}
					
					intent.putExtra("chapterIndex", 100 * (this.activity.currentChapter - 1) + this.activity.listPosition);
					intent.putExtra("siteID", this.activity.siteId);
					intent.putExtra("bookID", this.activity.bookId);

					intent.putExtra("siteFlag", 1);
					
					if (this.activity.clickHandled)
					{
						if (msg.obj != null)
							intent.putExtra("returnMsg", msg.obj.toString());
					}
					
					// A buy message stored by ChapterBuyHelper overrides the click message when
					// awaitingTap is set, and is cleared first so it is delivered only once.
					String returnMsg = ChapterBuyHelper.getReturnMessage();
					if ((this.activity.awaitingTap) && (!TextUtils.isEmpty(returnMsg)))
					{
						ChapterBuyHelper.setReturnMessage("");
						intent.putExtra("returnMsg", returnMsg);
					}
					intent.putExtra("chapterURL", this.activity.chaptersUrl);
					intent.putExtra("key_primeval_url", this.activity.getIntent().getStringExtra("key_primeval_url"));
					
					int chapLoct = this.activity.getIntent().getIntExtra("actualOffset", 0);
					// Coming back from the viewer to the same chapter reuses the viewer's own
					// location and sectOffset; otherwise the history row for this file supplies
					// them, and its column 15 fills actualOffset only when the intent gave none.
					if (("TextViewer".equals(this.activity.getIntent().getStringExtra("from"))) && (this.activity.getIntent().getIntExtra("chapterIndex", 0) == (100 * (this.activity.currentChapter - 1) + this.activity.listPosition)))
					{
						intent.putExtra("location", this.activity.getIntent().getLongExtra("location", 0L));
						intent.putExtra("sectOffset", this.activity.getIntent().getIntExtra("sectOffset", 0));
					} else {
						Cursor recordHistory = BookDatabase.getInstance().queryHistory(filePath);
						if ((recordHistory != null) && (recordHistory.getCount() > 0))
						{
							recordHistory.moveToFirst();
							intent.putExtra("location", recordHistory.getLong(2));
							intent.putExtra("sectOffset", recordHistory.getInt(3));
							if (chapLoct == 0) {
								chapLoct = recordHistory.getInt(15);
							}
						}
						if (recordHistory != null)
						{
							// The cursor is closed even when it holds no rows.
							recordHistory.close();
						}
					}
					
					intent.putExtra("actualOffset", chapLoct);

					intent.putExtra("key_auto_scroll", this.activity.getIntent().getBooleanExtra("key_auto_scroll", false));
					intent.putExtra("key_auto_playbook_from_bookshop", this.activity.getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0));
					
					this.activity.hideWaiting();
					this.activity.finishOrRelease(true, false);
					// When opened from the viewer the new intent is returned as the result,
					// otherwise the viewer is started with request code 3; either way this
					// activity then finishes.
					if ((this.activity.getIntent().getStringExtra("from") != null)
							&& (this.activity.getIntent().getStringExtra("from").equals("TextViewer")))
					{
						this.activity.setResult(Activity.RESULT_OK, intent);
					}
					else
					{
						this.activity.startActivityForResult(intent, 3);
					}
					this.activity.finish();
				}
			}
		}
	}
}
