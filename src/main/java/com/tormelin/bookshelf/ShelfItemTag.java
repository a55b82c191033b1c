/*
 * View tag linking a shelf cell to its index, BookshelfItem and display name; CoverImageHandler
 * compares the tag's item path with a request's to detect recycled views.
 */
package com.tormelin.bookshelf;

import android.text.TextUtils;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;

public class ShelfItemTag {

	private int index;
	private BookshelfItem item;
	private String name;

	public ShelfItemTag(int index, BookshelfItem item, String name) {
		this.index = index;
		this.item = item;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean hasName() {
		return !TextUtils.isEmpty(name);
	}

	public void setIndex(int index) {
		if (index != this.index) {
			this.index = index;
		}
	}

	public int getIndex() {
		return index;
	}

	public BookshelfItem getItem() {
		return item;
	}

	public void setItem(BookshelfItem item) {
		// equals is called on the current item, so the tag must already hold a non-null item.
		if (!this.item.equals(item)) {
			this.item = item;
		}
	}

}
