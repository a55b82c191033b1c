/*
 * Applies a new shelf sort after the sort dialog is confirmed. It holds the folder and book sort
 * modes from before the dialog, reloads the settings snapshot, logs an analytics event for each
 * mode that changed, and then refreshes the shelf.
 */
package com.tormelin.bookshelf;

import android.content.DialogInterface;

import com.tormelin.EventTracker;
import com.tormelin.common.Wait;
import com.tormelin.setting.ReadSettings;

/**
 * 书架排序对话框监听器
 */
class ShelfSortDialogListener implements DialogInterface.OnClickListener {

	final BookShelfActivity activity;
	
	private final int folderSortMode;
	private final int bookSortMode;
	
	ShelfSortDialogListener(BookShelfActivity activity, int folderSortMode, int bookSortMode) {		
		this.activity = activity;
		
		this.folderSortMode = folderSortMode;
		this.bookSortMode = bookSortMode;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.editMode)
			activity.exitEditMode();
		
		activity.loadSettingsSnapshot();

		ReadSettings setting = ReadSettings.getInstance();
		
		// 比较文件夹排序方式
		int newFolderSortMode = setting.getSortFlag();
		
		if (folderSortMode != newFolderSortMode) {
			// Only new folder modes 0 and 1 are logged; any other value changes nothing here.
			switch (newFolderSortMode) {
			case 0:
				EventTracker.trackEventWithLabel(activity, "10018", "书架_排序_文件夹在前");
				break;
			case 1:
				EventTracker.trackEventWithLabel(activity, "10019", "书架_排序_文件夹在后");
				break;
			}
		}
		
		// 比较书籍排序方式
		int newBookSortMode = setting.getSortType();

		if (bookSortMode != newBookSortMode) {
			// Only new book modes 0, 1 and 2 are logged; any other value changes nothing here.
			switch (newBookSortMode) {
			case 0:
				EventTracker.trackEventWithLabel(activity, "10020", "书架_排序_按书籍名称（A-Z）");
				break;
			case 1:
				EventTracker.trackEventWithLabel(activity, "10021", "书架_排序_按入架时间（新-旧）");
				break;
			case 2:
				EventTracker.trackEventWithLabel(activity, "10022", "书架_排序_按阅读时间（新-旧）");
				break;
			}
		}
		
		// List mode and the plain shelf both send mainHandler message 1. During a search, the
		// bookList is instead sorted through Wait.run and ShelfSortTask.
		if (activity.isListMode) {
			activity.mainHandler.sendEmptyMessage(1);
		} else if (activity.isSearching) {
			// A null or empty search result needs no sort, so nothing is sent.
			if (activity.bookList != null && !activity.bookList.isEmpty()) {
				Wait.run(activity.activity, new ShelfSortTask(this));
			}
		} else {
			activity.mainHandler.sendEmptyMessage(1);
		}
	}
	
}
