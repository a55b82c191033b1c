/*
 * Receives the chapter-list load outcome on the UI thread and rebuilds the list screen: message 2
 * only shows the waiting indicator, 1 reports failure, and any other code is treated as loaded
 * data in activity.chapters. It reads and resets several activity flags (loadFailed,
 * movedToPrevious, movedToNext, showContentMenu), so the order of these checks decides which
 * follow-up click or jump runs.
 */
package com.tormelin.zone.novelzone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.fenlevel.pandreader.R;

class ChapterLoadHandler extends Handler
{
	final ROChapterActivity activity;
	
	ChapterLoadHandler(ROChapterActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 2)
		{
			this.activity.showWaiting(false, 0);
			return;
		}
		else
		{
			this.activity.isLoading = false;
			this.activity.hideWaiting();
			if (this.activity.waitHandler != null) 
			{
				this.activity.waitHandler.removeMessages(2);
			}
			
			
		}
		// Once the activity is exiting, loading state is cleared but no views are touched.
		if (this.activity.exitRequested) 
		{
			return;
		}
		if (msg.what == 1) 
		{
			// restore the current page number from the "current/total" jump label
			String jumpText = this.activity.textJump.getText().toString();
			// For a label such as 3/12 the text before the last slash, 3, becomes currentChapter
			// again; unparsable text is logged and the old value kept.
			if (!TextUtils.isEmpty(jumpText))
			{
				int slashIndex = jumpText.lastIndexOf("/");
				if (slashIndex != -1)
				{
					String currentText = jumpText.substring(0, slashIndex);
					if (!TextUtils.isEmpty(currentText))
					{
						try
						{
							this.activity.currentChapter = Integer.parseInt(currentText);
						}
						catch (NumberFormatException e)
						{
							Logger.e(e);
						}
					}
				}
			}
			this.activity.loadTimer.cancel();
			this.activity.loadFailed = true;
			this.activity.switchLeftTab(0);

			this.activity.setListState(1);
			ToastUtil.show(DownloadHelper.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);

			this.activity.finishOrRelease(false, true);
			return;
		}
		
		// A success message arriving while loadFailed is still set is ignored once, and the flag
		// is cleared.
		if (this.activity.loadFailed) 
		{
			this.activity.loadFailed = false;
			return;
		}
		if (this.activity.loadTimer != null) 
		{
			this.activity.loadTimer.cancel();
		}
		if (this.activity.chapters == null) 
		{
			this.activity.switchLeftTab(0);

			this.activity.setListState(1);
			ToastUtil.show(DownloadHelper.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
			this.activity.finishOrRelease(false, true);
			return;
		}
		if (this.activity.caption != null)
		{
			String captionText = this.activity.downloader.getCaption();
			if (!TextUtils.isEmpty(captionText))
			{
				this.activity.caption.setText(captionText);
				this.activity.caption.setVisibility(View.VISIBLE);
			}
			else
			{
				this.activity.caption.setText("");
				this.activity.caption.setVisibility(View.GONE);
			}
		}
		this.activity.updateNavButtons();
		new ChapterRefreshThread(this.activity).start();
		int k = -1;
		// Only when the shown page equals the last-read one is listPosition passed to the adapter;
		// otherwise it gets -1.
		if (this.activity.lastChapter == this.activity.currentChapter)
		{
			k = this.activity.listPosition;
		}
		this.activity.listAdapter = new ChapterListAdapter(this.activity, this.activity.chapters, k, null);

		this.activity.listAdapter.setPurchased(this.activity.getPurchasedChapters());
		// The total shown is the larger of cacheDirtyIndex and chapterCount, e.g. current 3, count
		// 5, dirty index 7 gives 3/7.
		if (this.activity.cacheDirtyIndex > this.activity.chapterCount)
		{
			this.activity.textJump.setText(new StringBuilder(String.valueOf(this.activity.currentChapter)).append("/").append(this.activity.cacheDirtyIndex).toString());
		}
		else
		{
			this.activity.textJump.setText(new StringBuilder(String.valueOf(this.activity.currentChapter)).append("/").append(this.activity.chapterCount).toString());
		}
		
		this.activity.listView.setAdapter(this.activity.listAdapter);
		this.activity.refreshViews(2);

		this.activity.listView.invalidate();
		if (this.activity.lastChapter == this.activity.currentChapter)
		{
			this.activity.listView.setSelection(this.activity.startOffset);
			this.activity.listView.requestFocus();
		}
		ROChapterActivity.PendingChapter pendingChapter = null;
		if ((msg.obj != null) && ((msg.obj instanceof ROChapterActivity.PendingChapter)))
		{
			pendingChapter = (ROChapterActivity.PendingChapter)msg.obj;
		}
		if ((pendingChapter != null) && (pendingChapter.isDone)) 
		{
			int cid = msg.arg1;
			int pageSize = msg.arg2;
			// A non-positive page size falls back to 100, which also keeps the modulo from
			// dividing by zero; arg1 234 with size 100 selects row 34.
			if (pageSize <= 0) 
			{
				pageSize = 100;
			}
			cid %= pageSize;
			this.activity.listView.setSelection(cid);
		}
		// A chapter index requested by an incoming action opens the row at startOffset;
		// clickHandled later tells ChapterOpenHandler whether to forward its message.
		if (this.activity.ndactionChapterIndex != Integer.MIN_VALUE)
		{
			this.activity.handleChapterClick(this.activity.startOffset);
			this.activity.clickHandled = true;
		} else {
			this.activity.clickHandled = false;
		}
		// After paging back row 99 is opened, after paging forward row 0, so reading continues
		// across page boundaries.
		if (this.activity.movedToPrevious)
		{
			this.activity.movedToPrevious = false;
			this.activity.handleChapterClick(99);
		}
		else if (this.activity.movedToNext)
		{
			this.activity.movedToNext = false;
			this.activity.handleChapterClick(0);
		}

		this.activity.switchLeftTab(0);

		this.activity.setListState(0);
		if (this.activity.showContentMenu) 
		{
			this.activity.showContentMenu = false;
			if (this.activity.chapterLoader != null)
			{
				this.activity.chapterLoader.showDownloadMenu(false);
			}
		}
		
		// A pending request flagged skipAutoJump opens its chapter index directly, after the list
		// is in place.
		if ((pendingChapter != null) && (pendingChapter.request != null) && (pendingChapter.request.skipAutoJump))
		{
			this.activity.openChapterAt(pendingChapter.request.chapterIndex);
		}

	}
}
