/*
 * Runs on the thread that owns this Handler once chapter content has been fetched, and reacts only
 * to message 2; the waiting indicator is hidden for every message, before any branch.
 */
package com.tormelin.zone.novelzone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.webbook.WebBookManager;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.obletec.sdk.model.ChapterInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handles the chapter content result. Code 2016 opens the order page; otherwise the content is
 * written to cacheFilePath and the outcome is reported to loadResultHandler (2 for success, 1 for
 * failure).
 */
class ChapterContentHandler extends Handler
{
	final ROChapterActivity activity;

	ChapterContentHandler(ROChapterActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		this.activity.hideWaiting();
		switch (msg.what)
		{
			case 2:
				Bundle data = msg.getData();
				int resultCode = data.getInt("resultCode");
				// Result 2016 leaves the file untouched and hands control to the order page, whose
				// outcome comes back to the activity under request code 4.
				if (resultCode == 2016)
				{
					Intent intent = new Intent(this.activity, ShowInfoBrowserActivity.class);
					Bundle bundle = new Bundle();
					String bookid = "";
					// The book id is passed without its last three characters, for example
					// 12345678 becomes 12345; ids of three characters or fewer send an empty
					// string.
					if (!TextUtils.isEmpty(this.activity.bookId) && this.activity.bookId.length() > 3)
					{
						bookid = this.activity.bookId.substring(0, this.activity.bookId.length() - 3);
					}
					bundle.putString("content_Id", bookid);
					bundle.putBoolean("is_cm_order", true);
					bundle.putString("flag", "subscribe_chapter");
					bundle.putString("chapter_Id", this.activity.chapterId);
					bundle.putString("chapter_down_path", this.activity.cacheFilePath);
					intent.putExtras(bundle);
					this.activity.startActivityForResult(intent, 4);
					return;
				}
				ChapterInfo chapterInfo = (ChapterInfo) data.getSerializable("chapterInfo");
				if (chapterInfo != null && !TextUtils.isEmpty(this.activity.cacheFilePath))
				{
					FileOutputStream fileWriter = null;
					String pageContent = "" + chapterInfo.getPageContent();
					String chapterContent = WebBookManager.stripHtml(pageContent);
					// After HTML is stripped, leftover CDATA terminators are removed so they do
					// not appear in the saved text.
					chapterContent = chapterContent.replace("]]>", "");
					File local = new File(this.activity.cacheFilePath);
					try
					{
						// A missing file gets its parent directories created first; an existing
						// file is deleted and recreated so the new chapter replaces the old
						// content rather than appending to it.
						if (local.exists() == false)
						{
							local.getParentFile().mkdirs();
							local.createNewFile();
						}
						else
						{
							local.delete();
							local.createNewFile();
						}
						fileWriter = new FileOutputStream(local);
						fileWriter.write(chapterContent.getBytes());
						fileWriter.flush();
						fileWriter.close();
						// Success is reported only after the bytes are written and the stream
						// closed, so the receiver can read the file at once.
						if (this.activity.loadResultHandler != null)
						{
							this.activity.loadResultHandler.sendEmptyMessage(2);
						}
					}
					catch (Exception e)
					{
						if (this.activity.loadResultHandler != null)
						{
							this.activity.loadResultHandler.sendEmptyMessage(1);
						}
						return;
					}
					finally
					{
						if (fileWriter != null)
						{
							try
							{
								fileWriter.close();
							}
							catch (IOException e)
							{
							}
						}
					}
				}
				else
				{
					if (this.activity.loadResultHandler != null)
					{
						this.activity.loadResultHandler.sendEmptyMessage(1);
					}
				}
				return;
			default:
				break;
		}
	}
}
